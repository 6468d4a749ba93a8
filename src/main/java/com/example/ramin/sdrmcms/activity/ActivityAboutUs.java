/*
 * Opens the about screen by handing a new AboutFragment to the shared setting-screen holder, whose
 * Back returns to the grid.
 */
package com.example.ramin.sdrmcms.activity;

import android.os.Bundle;

import com.example.ramin.sdrmcms.fragment.AboutFragment;

/**
 * Shows AboutFragment: the about text.
 */
public class ActivityAboutUs extends ActivitySettingScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(savedInstanceState, new AboutFragment());
    }
}
