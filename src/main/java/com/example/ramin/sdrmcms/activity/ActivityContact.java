package com.example.ramin.sdrmcms.activity;

import android.os.Bundle;

import com.example.ramin.sdrmcms.fragment.SecuritySettingFragment;

/**
 * Shows SecuritySettingFragment: the call and SMS numbers the device calls and texts.
 */
public class ActivityContact extends ActivitySettingScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(savedInstanceState, new SecuritySettingFragment());
    }
}
