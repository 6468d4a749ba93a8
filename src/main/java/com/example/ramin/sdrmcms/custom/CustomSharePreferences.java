package com.example.ramin.sdrmcms.custom;

import android.content.Context;

import com.example.ramin.sdrmcms.SharePref;

/**
 * Reads SharePref's store for one context, so callers need not pass it each time.
 */
public class CustomSharePreferences {

    private final Context context;

    public CustomSharePreferences(Context context) {
        this.context = context;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return new SharePref().getBoolean(context, key, defaultValue);
    }
}
