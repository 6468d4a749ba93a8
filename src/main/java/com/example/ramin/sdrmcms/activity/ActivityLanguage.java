/*
 * Builds its screen from the base class's holder layout and gives it a new OtherSettingFragment,
 * the same fragment ActivitySimcard shows.
 */
package com.example.ramin.sdrmcms.activity;

import android.os.Bundle;

import com.example.ramin.sdrmcms.fragment.OtherSettingFragment;

/**
 * Shows OtherSettingFragment: the English and Persian buttons.
 */
public class ActivityLanguage extends ActivitySettingScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(savedInstanceState, new OtherSettingFragment());
    }
}
