/*
 * Shows the static About page as one section of the settings screen.
 */
package com.peltetra.jwcam.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltetra.jwcam.R;

/**
 * Settings section with a plain page about the app.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves it to the fragment manager to attach the view to the container.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
