/*
 * Presents a settings menu of twelve image buttons, each opening a different activity.
 * onCreateView inflates the layout into the view field and then calls setupButtons, which finds
 * each button in that view and registers the fragment as its click listener. onClick selects the
 * target activity from the clicked view's id. The listener is resolved by id, not by field, so the
 * id is what matters: the field btnAutoDoorSetting is bound to iv_exit_name, and btnPassword to
 * iv_exit, which opens ActivityLogin.
 */
package com.example.ramin.sdrmcms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.activity.Activity4ChannelActive;
import com.example.ramin.sdrmcms.activity.ActivityAboutUs;
import com.example.ramin.sdrmcms.activity.ActivityAdd;
import com.example.ramin.sdrmcms.activity.ActivityAutomaticDoorSetting;
import com.example.ramin.sdrmcms.activity.ActivityContact;
import com.example.ramin.sdrmcms.activity.ActivityHelp;
import com.example.ramin.sdrmcms.activity.ActivityLanguage;
import com.example.ramin.sdrmcms.activity.ActivityLogin;
import com.example.ramin.sdrmcms.activity.ActivitySetting;
import com.example.ramin.sdrmcms.activity.ActivitySimcard;
import com.example.ramin.sdrmcms.activity.ActivitySpeaker;
import com.example.ramin.sdrmcms.activity.ActivityZone;

public class MainSetting extends Fragment implements View.OnClickListener {
    ImageView btnAboutUs;
    ImageView btnSetting;
    ImageView btnAdd;
    ImageView btnSecurityInfo;
    ImageView btnSimcard;
    ImageView btnZones;
    ImageView btnSpeaker;
    ImageView btnContact;
    ImageView btnLanguage;
    ImageView btnAutoDoorSetting;
    ImageView btnPassword;
    ImageView btnHelp;

    /**
     * The inflated root is stored so that setupButtons can look up its children. It must be
     * assigned before setupButtons runs.
     */
    View view;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after
     * process death or a configuration change.
     */
    public MainSetting() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_setting, container, false);
        setupButtons();

        return view;
    }

    /**
     * Every findViewById here needs the id to exist in fragment_main_setting. A missing id returns
     * null and the following setOnClickListener call would throw.
     */
    private void setupButtons() {
        btnAboutUs = view.findViewById(R.id.iv_about_us);
        btnSetting = view.findViewById(R.id.iv_setting);
        btnAdd = view.findViewById(R.id.iv_add);
        btnSecurityInfo = view.findViewById(R.id.iv_security_info);
        btnSimcard = view.findViewById(R.id.iv_simcard);
        btnZones = view.findViewById(R.id.iv_zone);
        btnSpeaker = view.findViewById(R.id.iv_speaker);
        btnContact = view.findViewById(R.id.iv_contact);
        btnLanguage = view.findViewById(R.id.iv_language);
        btnAutoDoorSetting = view.findViewById(R.id.iv_exit_name);
        btnPassword = view.findViewById(R.id.iv_exit);
        btnHelp = view.findViewById(R.id.iv_help);

        btnAboutUs.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnSecurityInfo.setOnClickListener(this);
        btnSimcard.setOnClickListener(this);
        btnZones.setOnClickListener(this);
        btnSpeaker.setOnClickListener(this);
        btnContact.setOnClickListener(this);
        btnLanguage.setOnClickListener(this);
        btnPassword.setOnClickListener(this);
        btnAutoDoorSetting.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The switch covers all twelve registered ids; any other id falls through with no action.
        switch (view.getId()) {
            case R.id.iv_about_us:
                Intent i = new Intent(getContext(), ActivityAboutUs.class);
                getContext().startActivity(i);
                break;

            case R.id.iv_setting:
                Intent i1 = new Intent(getContext(), ActivitySetting.class);
                getContext().startActivity(i1);
                break;

            case R.id.iv_add:
                Intent i2 = new Intent(getContext(), ActivityAdd.class);
                // Only this target gets an extra, the string "MainSetting" under the key
                // "context".
                i2.putExtra("context", "MainSetting");
                getContext().startActivity(i2);
                break;

            case R.id.iv_simcard:
                Intent i3 = new Intent(getContext(), ActivitySimcard.class);
                getContext().startActivity(i3);
                break;
            case R.id.iv_contact:
                Intent i4 = new Intent(getContext(), ActivityContact.class);
                getContext().startActivity(i4);
                break;
            case R.id.iv_speaker:
                Intent i5 = new Intent(getContext(), ActivitySpeaker.class);
                getContext().startActivity(i5);
                break;
            case R.id.iv_zone:
                Intent i6 = new Intent(getContext(), ActivityZone.class);
                getContext().startActivity(i6);
                break;
            case R.id.iv_exit_name:
                Intent i7 = new Intent(getContext(), ActivityAutomaticDoorSetting.class);
                getContext().startActivity(i7);
                break;
            case R.id.iv_language:
                Intent i8 = new Intent(getContext(), ActivityLanguage.class);
                getContext().startActivity(i8);
                break;
            case R.id.iv_security_info:
                Intent i9 = new Intent(getContext(), Activity4ChannelActive.class);
                getContext().startActivity(i9);
                break;
            case R.id.iv_exit:
                Intent i10 = new Intent(getContext(), ActivityLogin.class);
                // This branch uses the fragment's own startActivity rather than the context's. It
                // needs the fragment to be attached to an activity at click time.
                startActivity(i10);
                break;
            case R.id.iv_help:
                Intent i11 = new Intent(getContext(), ActivityHelp.class);
                getContext().startActivity(i11);
                break;
        }
    }
}
