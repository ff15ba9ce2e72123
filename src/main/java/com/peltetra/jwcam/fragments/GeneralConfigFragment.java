/*
 * Builds the general settings screen on top of the shared Comun object obtained from the
 * application context. Every control is drawn from Comun's stored values when the view is created,
 * and each click writes the new value back to Comun at once before redrawing that control's icon
 * and yes/no text. The numeric settings move by one per press within limits checked in the
 * listeners, and the flags switch between two drawable and string states. Cloud upload also
 * depends on the server credentials checked by serverOK. Turning it off also turns off and
 * disables the time-lapse upload control, so that block relies on the time-lapse views having been
 * looked up earlier in onCreateView.
 */
package com.peltetra.jwcam.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltetra.jwcam.Comun;
import com.peltetra.jwcam.R;

public class GeneralConfigFragment extends Fragment {
    /**
     * Shared settings holder, assigned in onCreateView before any listener is attached, so every
     * click handler and serverOK can use it without a null check.
     */
    Comun c;
    ImageButton btnSaveImage, btnTimeLapseUp, btnCloudUp, btnShowImagePreview;
    TextView txtSave, txtTimeLapseUp, txtCloudUp, txtShImgPrew, txtIntervalo, txtJPEG;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_config_general, container, false);
        // The cast requires the application class to be Comun; with any other Application subclass
        // this throws ClassCastException while the view is being built.
        c = (Comun) getActivity().getApplicationContext();

        //******************************************************************************************
        // Intervalo Time Lapse
        //******************************************************************************************

        txtIntervalo = view.findViewById(R.id.txtInterval);
        // The interval is shown as its plain decimal value, and each listener below rewrites the
        // text after changing it, so the label follows the stored number.
        txtIntervalo.setText(String.valueOf(c.getIntervalo()));

        view.findViewById(R.id.btnMasIntervalo).setOnClickListener(v -> {
            // There is no upper limit on this side; only the decrement is bounded.
            c.setIntervalo(c.getIntervalo() + 1);
            txtIntervalo.setText(String.valueOf(c.getIntervalo()));
        });

        view.findViewById(R.id.btnMenosIntervalo).setOnClickListener(v -> {
            // The lower limit is 10: from 11 a press gives 10, and at 10 the press does nothing. A
            // stored value at or below 10 is left as it is and cannot be lowered here.
            if (c.getIntervalo() > 10) {
                c.setIntervalo(c.getIntervalo() - 1);
                txtIntervalo.setText(String.valueOf(c.getIntervalo()));
            }
        });

        //******************************************************************************************
        // Calidad JPEG
        //******************************************************************************************

        txtJPEG = view.findViewById(R.id.txtJPEG);
        txtJPEG.setText(String.valueOf(c.getJpgQuality()));

        view.findViewById(R.id.btnMasJPEG).setOnClickListener(v -> {
            // JPEG quality is kept between 10 and 100 by these two checks: at 100 the plus press
            // is ignored, and at 10 the minus press is ignored. For example, 99 goes to 100 and
            // then stays there.
            if (c.getJpgQuality() < 100) {
                c.setJpgQuality(c.getJpgQuality() +1);
                txtJPEG.setText(String.valueOf(c.getJpgQuality()));
            }
        });

        view.findViewById(R.id.btnMenosJPEG).setOnClickListener(v -> {
            if (c.getJpgQuality() > 10) {
                c.setJpgQuality(c.getJpgQuality() - 1);
                txtJPEG.setText(String.valueOf(c.getJpgQuality()));
            }
        });

        //******************************************************************************************
        // Save images
        //******************************************************************************************
        btnSaveImage = view.findViewById(R.id.btnSaveImage);
        txtSave = view.findViewById(R.id.txtSave);

        // Initial drawing copies the stored flag onto the check button, the text's left icon and
        // the si/no label. The listener below repeats the same three updates, so any change to one
        // branch must be matched in the other.
        if (c.getSaveImage()) {
            btnSaveImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_action_check_on_b));
            txtSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_save_on, 0, 0, 0);
            txtSave.setText(getResources().getString(R.string.si));
        } else {
            btnSaveImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_action_check_off_b));
            txtSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_save_off, 0, 0, 0);
            txtSave.setText(getResources().getString(R.string.no));
        }

        // The flag is read from Comun on each click rather than from a local copy, so the toggle
        // still works if another screen changed the value meanwhile.
        btnSaveImage.setOnClickListener(v -> {
            if (c.getSaveImage()) {
                c.setSaveImage(false);
                btnSaveImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
                txtSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_save_off, 0, 0, 0);
                txtSave.setText(getResources().getString(R.string.no));
            } else {
                c.setSaveImage(true);
                btnSaveImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_on_b));
                txtSave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_save_on, 0, 0, 0);
                txtSave.setText(getResources().getString(R.string.si));
            }
        });


        //******************************************************************************************
        // Upload to Server TimeLapse
        //******************************************************************************************
        btnTimeLapseUp = view.findViewById(R.id.btnTimeLapseUp);
        txtTimeLapseUp = view.findViewById(R.id.txtTimeLapseUp);

        // Same three-view pattern for time-lapse upload. This block never sets the button's
        // enabled state; only the cloud listener does.
        if (c.getUploadTimelapse()) {
            btnTimeLapseUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_on_b));
            txtTimeLapseUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_timelapse_on, 0, 0, 0);
            txtTimeLapseUp.setText(getResources().getString(R.string.si));
        } else {
            btnTimeLapseUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
            txtTimeLapseUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_timelapse_off, 0, 0, 0);
            txtTimeLapseUp.setText(getResources().getString(R.string.no));
        }

        btnTimeLapseUp.setOnClickListener(v -> {
            if (c.getUploadTimelapse()) {
                c.setUploadTimelapse(false);
                btnTimeLapseUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
                txtTimeLapseUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_timelapse_off, 0, 0, 0);
                txtTimeLapseUp.setText(getResources().getString(R.string.no));
            } else {
                c.setUploadTimelapse(true);
                btnTimeLapseUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_on_b));
                txtTimeLapseUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_timelapse_on, 0, 0, 0);
                txtTimeLapseUp.setText(getResources().getString(R.string.si));
            }
        });

        //******************************************************************************************
        // Upload to Cloud
        //******************************************************************************************
        btnCloudUp = view.findViewById(R.id.btnCloudUp);
        txtCloudUp = view.findViewById(R.id.txtCloudUp);

        // Opening the screen with any of the address, username or password empty clears the cloud
        // flag in Comun itself, not only in the display. This is the same test as serverOK but
        // without a toast.
        if ((c.getAddress().isEmpty()) || (c.getUsername().isEmpty()) || (c.getPassword().isEmpty()) ) {
            c.setCloudUp(false);
        }
        if (c.getCloudUp()) {
            btnCloudUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_on_b));
            txtCloudUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_cloud, 0, 0, 0);
            txtCloudUp.setText(getResources().getString(R.string.si));
        } else {
            btnCloudUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
            txtCloudUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_cloud_off, 0, 0, 0);
            txtCloudUp.setText(getResources().getString(R.string.no));
        }

        btnCloudUp.setOnClickListener(v -> {
            // Credentials are checked again on every click, so filling them in on another screen
            // makes the toggle usable without recreating this view.
            if (serverOK()) {
                if (c.getCloudUp()) {
                    c.setCloudUp(false);
                    btnCloudUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
                    txtCloudUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_cloud_off, 0, 0, 0);
                    txtCloudUp.setText(getResources().getString(R.string.no));

                    // Turning cloud off also clears the time-lapse upload flag, draws it as off
                    // and disables its button, so it cannot be turned back on until cloud is on
                    // again.
                    c.setUploadTimelapse(false);
                    btnTimeLapseUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
                    txtTimeLapseUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_timelapse_off, 0, 0, 0);
                    txtTimeLapseUp.setText(getResources().getString(R.string.no));
                    btnTimeLapseUp.setEnabled(false);
                } else {
                    c.setCloudUp(true);
                    btnCloudUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_on_b));
                    txtCloudUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_cloud, 0, 0, 0);
                    txtCloudUp.setText(getResources().getString(R.string.si));
                    // Re-enabling only restores the time-lapse button's clickability; its flag
                    // stays false until the user switches it on.
                    btnTimeLapseUp.setEnabled(true);
                }
            } else {
                // With missing credentials the flag is cleared and drawn as off whatever its
                // previous value was. The time-lapse control is not touched on this path.
                c.setCloudUp(false);
                btnCloudUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
                txtCloudUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_cloud_off, 0, 0, 0);
                txtCloudUp.setText(getResources().getString(R.string.no));
            }

        });


        //******************************************************************************************
        // Show Image Preview
        //******************************************************************************************
        btnShowImagePreview = view.findViewById(R.id.btnShowImagePreview);
        txtShImgPrew = view.findViewById(R.id.txtShImgPrew);

        if (c.getShowImagePreview()) {
            btnShowImagePreview.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_on_b));
            txtShImgPrew.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_shimgprew, 0, 0, 0);
            txtShImgPrew.setText(getResources().getString(R.string.si));
        } else {
            btnShowImagePreview.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
            txtShImgPrew.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_shimgprew_off, 0, 0, 0);
            txtShImgPrew.setText(getResources().getString(R.string.no));
        }

        btnShowImagePreview.setOnClickListener(v -> {
            // The decision reads Comun's showImagePreview field directly, while the initial
            // drawing uses getShowImagePreview, so the toggle relies on both giving the same
            // value.
            if (c.showImagePreview) {
                c.setShowImagePreview(false);
                btnShowImagePreview.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_off_b));
                txtShImgPrew.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_shimgprew_off, 0, 0, 0);
                txtShImgPrew.setText(getResources().getString(R.string.no));
            } else {
                c.setShowImagePreview(true);
                btnShowImagePreview.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_check_on_b));
                txtShImgPrew.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_shimgprew, 0, 0, 0);
                txtShImgPrew.setText(getResources().getString(R.string.si));
            }
        });

        return view;
    }

    /**
     * Returns true only when address, username and password are all non-empty. Otherwise it shows
     * the server_vacio string as a short toast and returns false. Each getter must return a
     * non-null string, since isEmpty is called on it without a check.
     */
    private Boolean serverOK() {
        if ((!c.getAddress().isEmpty()) && (!c.getUsername().isEmpty()) && (!c.getPassword().isEmpty()) ) {
            return true;
        }
        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.server_vacio), Toast.LENGTH_SHORT).show();
        return false;
    }
}
