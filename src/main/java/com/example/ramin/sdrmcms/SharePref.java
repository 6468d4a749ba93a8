/*
 * Reads and writes string and boolean values by key, and each call looks up the default
 * preferences from the given context. Instances therefore hold no state, and any new SharePref()
 * sees the same values.
 */
package com.example.ramin.sdrmcms;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's one preference store: every screen reads and writes its state here, in the default
 * shared preferences.
 */
public class SharePref {

    public String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public void setString(Context context, String key, String value) {
        // commit() writes before returning, so a read straight after this call sees the new value,
        // as the tests rely on.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public void setBoolean(Context context, String key, Boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
}
