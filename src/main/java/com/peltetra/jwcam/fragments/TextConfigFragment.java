/*
 * Builds the text-overlay settings screen from the shared Comun application object and writes
 * every change straight back to it. This covers the free text on each edit, the chosen date format
 * as both its string and its spinner position, and an on/off flag shown only by the check button's
 * icon.
 */
package com.peltetra.jwcam.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.peltetra.jwcam.Comun;
import com.peltetra.jwcam.R;

public class TextConfigFragment extends Fragment {
    Comun c;
    EditText etTxtAdd;
    Spinner spDateFormat;
    ImageButton btnTextInt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_config_text, container, false);
        c = (Comun) getActivity().getApplicationContext();

        //******************************************************************************************
        // Campo de Texto
        //******************************************************************************************

        etTxtAdd = view.findViewById(R.id.etTxtAdd);
        // The stored text is loaded before the watcher is attached, so filling the field does not
        // immediately write the same value back to Comun.
        etTxtAdd.setText(c.getTextAdd());

        etTxtAdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is saved after every edit, with no separate save step, so Comun holds
                // exactly what the field shows.
                c.setTextAdd(s.toString());
            }
        });
        // Clearing goes through setText, which fires the watcher above, so the stored text also
        // becomes the empty string.
        view.findViewById(R.id.btnTextClear1).setOnClickListener(v -> { etTxtAdd.setText(""); });

        spDateFormat = view.findViewById(R.id.spDateFormat);
        // The saved index must be valid for the spinner's entries, or setSelection gets a position
        // outside its range.
        spDateFormat.setSelection(c.getTextDateFormatPos());
        spDateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // The cast requires the spinner's adapter to hold String items. The string and its
                // position are stored together so the next setSelection restores the same entry
                // whose text is used.
                c.setTextDateFormat((String) parent.getItemAtPosition(pos));
                c.setTextDateFormatPos(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //******************************************************************************************
        // Texto Integrado
        //******************************************************************************************

        btnTextInt = view.findViewById(R.id.btnTextInt);

        // Only the button icon shows this flag; the click handler below flips the stored value in
        // Comun and swaps the icon to match.
        if (c.getTextIntegrado()) {
            btnTextInt.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_on_b));
        } else {
            btnTextInt.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
        }

        btnTextInt.setOnClickListener(v -> {
            if (c.getTextIntegrado()) {
                c.setTextIntegrado(false);
                btnTextInt.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
            } else {
                c.setTextIntegrado(true);
                btnTextInt.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_on_b));
            }
        });

        return view;
    }
}
