/*
 * Saves the typed password to the preference store when the save button is tapped, then confirms
 * with a toast. The toolbar and Back handling come from ActivitySettingScreen.
 */
package com.example.ramin.sdrmcms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;

/**
 * Takes the device's password and saves it under "password", which every command carries.
 */
public class ActivityLogin extends ActivitySettingScreen implements View.OnClickListener {

    EditText etPassword;
    Button btnSavePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_login);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnSavePassword = (Button) findViewById(R.id.btn_save_password);
        btnSavePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = etPassword.getText().toString();
        // An empty field only shows a toast and leaves any stored password in place. The text is
        // not trimmed, so a lone space is saved.
        if (password.isEmpty()) {
            Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        new SharePref().setString(this, "password", password);
        Toast.makeText(this, R.string.password_saved, Toast.LENGTH_SHORT).show();
    }
}
