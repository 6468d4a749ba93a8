/*
 * Inflates fragment_about without attaching it, because the fragment manager adds the returned
 * view itself, in ActivityAboutUs or in the section shown for id "6".
 */
package com.example.ramin.sdrmcms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ramin.sdrmcms.R;

/**
 * Shows the about text.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
