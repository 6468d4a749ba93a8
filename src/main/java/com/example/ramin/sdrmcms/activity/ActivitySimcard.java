package com.example.ramin.sdrmcms.activity;

import android.os.Bundle;

import com.example.ramin.sdrmcms.fragment.OtherSettingFragment;

/**
 * Shows OtherSettingFragment: the device's number and its system commands.
 */
public class ActivitySimcard extends ActivitySettingScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(savedInstanceState, new OtherSettingFragment());
    }
}
