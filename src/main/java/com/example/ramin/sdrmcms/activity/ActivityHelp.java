/*
 * Sets the help layout through setupScreen, so it gets the shared toolbar and Back handling
 * without any fragment.
 */
package com.example.ramin.sdrmcms.activity;

import android.os.Bundle;

import com.example.ramin.sdrmcms.R;

/**
 * Shows the help text.
 */
public class ActivityHelp extends ActivitySettingScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_help);
    }
}
