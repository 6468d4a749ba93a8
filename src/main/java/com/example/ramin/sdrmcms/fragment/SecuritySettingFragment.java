/*
 * Builds a settings screen that drives a device reached by text message at a stored remote number.
 * The screen covers five call numbers, two SMS numbers, the speaker alarm time and the password.
 * Each action reads the stored password and remote number from SharePref, sends XY + password + a
 * comma-led command with SmsManager, sets a pending flag in SharePref and shows a progress bar.
 * While the fragment is resumed, a broadcast receiver reads incoming texts from the stored number
 * and splits each lowercased body into words. It matches the reply against keyword patterns,
 * clears the matching pending flag, refreshes the bars and posts a notification. The SharePref
 * flags are the only state shared between sending and receiving, so a pending mark outlives a
 * pause; on resume only the call bars are redrawn from them.
 */
package com.example.ramin.sdrmcms.fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;
import com.example.ramin.sdrmcms.activity.ActivityMainFragment;

import java.util.Locale;

/**
 * Holds no state of its own beyond view references; every pending or confirmed status lives in
 * SharePref under string keys shared with the receiver below.
 */
public class SecuritySettingFragment extends Fragment {

    /**
     * Inflated root returned from onCreateView, so getView() yields the same tree afterwards; the
     * update methods look their progress bars up through getView().
     */
    View view;
    EditText etRemoteNumber, etCallNumber1, etCallNumber2, etCallNumber3, etCallNumber4, etCallNumber5, etOldPass,
            etNewPass, etConfirmPass, etSms1, etSms2;
    Button btnSaveCall1, btnSaveCall2, btnSaveCall3, btnSaveCall4, btnSaveCall5, btnSaveSms1, btnSaveSms2,
            btnSavePass, btnSetSpeaker2, btnSetSpeaker7, btnSetSpeaker15;

    /**
     * Bound lazily by updateProgressBar, updateProgressSms and updateProgressCall instead of in
     * onCreateView, so they stay null until one of those has run.
     */
    ProgressBar pbCall1, pbCall2, pbCall3, pbCall4, pbCall5, pbSms1, pbSms2;

    /**
     * Prefix of every outgoing command; the stored password follows it directly, then a comma-led
     * command such as ",ts1" or ",n3" plus a number.
     */
    private static final String XY = "Xy,";
    /**
     * Category codes for sendSmsCall; the code decides whether the send sets pb_save_sms_<id> or
     * pb_save_call_<id>.
     */
    private static final int KEY_SMS = 1;
    private static final int KEY_CALL = 2;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to the container, since the fragment manager attaches the
        // returned view itself.
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_setting, container, false);

        // The root must be focusable and hold focus, or key events such as BACK never reach the
        // key listener set next.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acting only on ACTION_DOWN keeps one BACK press from firing twice, once for the
                // press and once for the release.
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        // Opens ActivityMainFragment with extra "id" = "5" and then pops this
                        // fragment; returning true consumes the press so the default back handling
                        // does not run as well.
                        Intent i = new Intent(getActivity().getBaseContext(), ActivityMainFragment.class);
                        i.putExtra("id", "5");
                        startActivity(i);
                        getActivity().getSupportFragmentManager().popBackStack();
                        return true;
                    }

                return false;
            }
        });

        etCallNumber1 = (EditText) view.findViewById(R.id.et_call_1);
        etCallNumber2 = (EditText) view.findViewById(R.id.et_call_2);
        etCallNumber3 = (EditText) view.findViewById(R.id.et_call_3);
        etCallNumber4 = (EditText) view.findViewById(R.id.et_call_4);
        etCallNumber5 = (EditText) view.findViewById(R.id.et_call_5);
        etSms1 = (EditText) view.findViewById(R.id.et_sms_1);
        etSms2 = (EditText) view.findViewById(R.id.et_sms_2);
        etOldPass = (EditText) view.findViewById(R.id.et_old_pass);
        etNewPass = (EditText) view.findViewById(R.id.et_new_pass);
        etRemoteNumber = (EditText) view.findViewById(R.id.et_remote_number);

        // setTextLocale exists only from API 17, so older devices keep the default text locale;
        // each setEnglishLanguage call also sets the process-wide default Locale to English.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            etCallNumber1.setTextLocale(setEnglishLanguage());
            etCallNumber2.setTextLocale(setEnglishLanguage());
            etCallNumber3.setTextLocale(setEnglishLanguage());
            etCallNumber4.setTextLocale(setEnglishLanguage());
            etCallNumber5.setTextLocale(setEnglishLanguage());
            etSms1.setTextLocale(setEnglishLanguage());
            etSms2.setTextLocale(setEnglishLanguage());
            etOldPass.setTextLocale(setEnglishLanguage());
            etNewPass.setTextLocale(setEnglishLanguage());
        }

        btnSavePass = (Button) view.findViewById(R.id.btn_save_new_password);
        etConfirmPass = (EditText) view.findViewById(R.id.et_confirm_pass);

        // All password checks live in sendSavePassMessage; the listener only forwards the click.
        btnSavePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSavePassMessage();
            }
        });

        btnSetSpeaker2 = (Button) view.findViewById(R.id.btn_speaker_min_2);
        btnSetSpeaker7 = (Button) view.findViewById(R.id.btn_speaker_min_7);
        btnSetSpeaker15 = (Button) view.findViewById(R.id.btn_speaker_min_15);

        btnSaveCall1 = (Button) view.findViewById(R.id.btn_call_1);
        btnSaveCall2 = (Button) view.findViewById(R.id.btn_call_2);
        btnSaveCall3 = (Button) view.findViewById(R.id.btn_call_3);
        btnSaveCall4 = (Button) view.findViewById(R.id.btn_call_4);
        btnSaveCall5 = (Button) view.findViewById(R.id.btn_call_5);
        btnSaveSms1 = (Button) view.findViewById(R.id.btn_sms_1);
        btnSaveSms2 = (Button) view.findViewById(R.id.btn_sms_2);


        // The three speaker buttons map to command ids 1, 2 and 3, which sendSmsSetSpeaker turns
        // into ",ts1", ",ts2" and ",ts3".
        btnSetSpeaker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSmsSetSpeaker(1);
            }
        });
        btnSetSpeaker7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSmsSetSpeaker(2);
            }
        });
        btnSetSpeaker15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSmsSetSpeaker(3);
            }
        });
        btnSaveSms1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepts exactly 11 characters; an empty box or any other length shows this
                // slot's toast and sends nothing. With eleven digits D the text sent is XY +
                // password + ",s1" + D.
                if (etSms1.length() != 0 && etSms1.getText().length() == 11) {
                    sendSmsCall(1, true, KEY_SMS, ",s1" + etSms1.getText().toString());

                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.sms_box_1_empty), Toast.LENGTH_SHORT).show();
            }
        });
        // Same rule as the first SMS box, with slot 2 and the ",s2" command.
        btnSaveSms2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etSms2.length() != 0 && etSms2.getText().length() == 11) {
                    sendSmsCall(2, true, KEY_SMS, ",s2" + etSms2.getText().toString());
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.sms_box_2_empty), Toast.LENGTH_SHORT).show();
            }
        });
        // Call slots follow the SMS pattern with KEY_CALL and ",n<slot>"; for slot 1 and eleven
        // digits D the text is XY + password + ",n1" + D, and the pending key becomes
        // pb_save_call_1.
        btnSaveCall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etCallNumber1.length() != 0 && etCallNumber1.getText().length() == 11) {
                    sendSmsCall(1, true, KEY_CALL, ",n1" + etCallNumber1.getText().toString());
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.call_box_1_emty), Toast.LENGTH_SHORT).show();
            }
        });
        btnSaveCall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etCallNumber2.length() != 0 && etCallNumber2.getText().length() == 11) {
                    sendSmsCall(2, true, KEY_CALL, ",n2" + etCallNumber2.getText().toString());
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.call_box_2_emty), Toast.LENGTH_SHORT).show();

            }
        });
        btnSaveCall3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etCallNumber3.length() != 0 && etCallNumber3.getText().length() == 11) {
                    sendSmsCall(3, true, KEY_CALL, ",n3" + etCallNumber3.getText().toString());
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.call_box_3_emty), Toast.LENGTH_SHORT).show();

            }
        });
        btnSaveCall4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etCallNumber4.length() != 0 && etCallNumber4.getText().length() == 11) {
                    sendSmsCall(4, true, KEY_CALL, ",n4" + etCallNumber4.getText().toString());
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.call_box_4_emty), Toast.LENGTH_SHORT).show();

            }
        });
        btnSaveCall5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etCallNumber5.length() != 0 && etCallNumber5.getText().length() == 11) {
                    sendSmsCall(5, true, KEY_CALL, ",n5" + etCallNumber5.getText().toString());
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.call_box_5_emty), Toast.LENGTH_SHORT).show();

            }
        });
        return view;
    }

    /**
     * Returns Locale("en") for the text boxes. As a side effect it calls Locale.setDefault, which
     * changes the default for the whole process on every call, and onCreateView makes nine such
     * calls.
     */
    private Locale setEnglishLanguage() {
        String languageToLoad = "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        return locale;
    }

    private void sendSystemSms(int id) {

        SharePref sharePref = new SharePref();
        String password = sharePref.getString(getContext(), "password", "1234");
        String phoneNumber = sharePref.getString(getContext(), "phone_number", "+989");
        if (phoneNumber.equals("+989") || phoneNumber.length() != 13) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();

        ProgressBar pbResetFactory = (ProgressBar) getView().findViewById(R.id.pb_reset_factory);
        ProgressBar pbGetSystemVersion = (ProgressBar) getView().findViewById(R.id.pb_get_system_version);

        switch (id) {
            case 1:
                smsManager.sendTextMessage(phoneNumber, null, XY + password + ",reset", null, null);
                sharePref.setBoolean(getContext(), "reset_system", true);
                sharePref.setString(getContext(), "phone_number", "");

                sharePref.setBoolean(getContext(), "channel1", false);
                sharePref.setBoolean(getContext(), "channel2", false);
                sharePref.setBoolean(getContext(), "channel3", false);
                sharePref.setBoolean(getContext(), "channel4", false);
                sharePref.setBoolean(getContext(), "channel5", false);
                sharePref.setBoolean(getContext(), "channel6", false);
                sharePref.setBoolean(getContext(), "channel7", false);
                sharePref.setBoolean(getContext(), "channel8", false);
                sharePref.setBoolean(getContext(), "channel9", false);
                sharePref.setBoolean(getContext(), "channel10", false);
                sharePref.setBoolean(getContext(), "channel11", false);
                sharePref.setBoolean(getContext(), "channel12", false);
                sharePref.setBoolean(getContext(), "channel13", false);
                sharePref.setBoolean(getContext(), "pb1", false);
                sharePref.setBoolean(getContext(), "pb2", false);
                sharePref.setBoolean(getContext(), "pb3", false);
                sharePref.setBoolean(getContext(), "pb4", false);
                sharePref.setBoolean(getContext(), "pb5", false);
                sharePref.setBoolean(getContext(), "pb6", false);
                sharePref.setBoolean(getContext(), "pb7", false);
                sharePref.setBoolean(getContext(), "pb8", false);
                sharePref.setBoolean(getContext(), "pb9", false);
                sharePref.setBoolean(getContext(), "pb10", false);
                sharePref.setBoolean(getContext(), "pb11", false);
                sharePref.setBoolean(getContext(), "pb12", false);
                sharePref.setBoolean(getContext(), "pb13", false);
                sharePref.setBoolean(getContext(), "pbauto", false);
                sharePref.setBoolean(getContext(), "security", false);
                sharePref.setBoolean(getContext(), "pbs2", false);
                sharePref.setBoolean(getContext(), "pb_reset_system", false);
                sharePref.setBoolean(getContext(), "remote_channel", true);
                sharePref.setBoolean(getContext(), "pbs1", false);
                sharePref.setBoolean(getContext(), "ivs1", false);

                pbResetFactory.setVisibility(View.VISIBLE);
                break;

            case 2:
                smsManager.sendTextMessage(phoneNumber, null, XY + password + ",version", null, null);
                sharePref.setBoolean(getContext(), "version", true);
                sharePref.setBoolean(getContext(), "pb_version", true);

                pbGetSystemVersion.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends one of three speaker-alarm commands and marks it pending until a "time speaker:" reply
     * arrives. Ids other than 1 to 3 pass the number check but send nothing.
     */
    private void sendSmsSetSpeaker(int id) {
        SharePref sharePref = new SharePref();
        String password = sharePref.getString(getContext(), "password", "1234");
        String phoneNumber = sharePref.getString(getContext(), "phone_number", "+989");
        // Stops with a long toast when the stored number is still the default "+989" or is not
        // exactly 13 characters long; nothing is sent or flagged in that case.
        if (phoneNumber.equals("+989") || phoneNumber.length() != 13) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();

        // getView() is non-null here because the method runs only from a click on this view.
        ProgressBar pbSetSpeakerAlarm = (ProgressBar) getView().findViewById(R.id.pb_set_speaker_alarm);

        switch (id) {
            case 1:
                smsManager.sendTextMessage(phoneNumber, null, XY + password + ",ts1", null, null);
                // The flag suffix is the button's number (2, 7 or 15), not the command id. The
                // receiver clears set_speaker_alarm_send_<third word>, so a reply "time speaker: 7
                // ..." clears the flag that case 2 sets.
                sharePref.setBoolean(getContext(), "set_speaker_alarm_send_2", true);
                // pb_speaker_alarm is written for the other screens' use;
                // updateProgressSpeakerAlarm decides visibility from the three send flags instead.
                sharePref.setBoolean(getContext(), "pb_speaker_alarm", true);

                pbSetSpeakerAlarm.setVisibility(View.VISIBLE);
                break;

            case 2:
                smsManager.sendTextMessage(phoneNumber, null, XY + password + ",ts2", null, null);
                sharePref.setBoolean(getContext(), "set_speaker_alarm_send_7", true);
                sharePref.setBoolean(getContext(), "pb_speaker_alarm", true);

                pbSetSpeakerAlarm.setVisibility(View.VISIBLE);
                break;

            case 3:
                smsManager.sendTextMessage(phoneNumber, null, XY + password + ",ts3", null, null);
                sharePref.setBoolean(getContext(), "set_speaker_alarm_send_15", true);
                sharePref.setBoolean(getContext(), "pb_speaker_alarm", true);

                pbSetSpeakerAlarm.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Changes the device password in three gates: all three boxes filled, old box equal to the
     * stored password, and new equal to confirm. Only when all three pass does it reach the same
     * remote-number check the other senders use.
     */
    private void sendSavePassMessage() {
        SharePref sharePref = new SharePref();
        String oldPass = sharePref.getString(getContext(), "password", "1234");

        // Marks every empty box with a red "Please Fill Me !" hint and returns at once, so the
        // comparisons below never see an empty field.
        if (etOldPass.length() == 0 || etNewPass.length() == 0 || etConfirmPass.length() == 0) {
            if (etOldPass.length() == 0) {
                etOldPass.setHintTextColor(Color.RED);
                etOldPass.setHint("Please Fill Me !");
            }
            if (etNewPass.length() == 0) {
                etNewPass.setHintTextColor(Color.RED);
                etNewPass.setHint("Please Fill Me !");
            }
            if (etConfirmPass.length() == 0) {
                etConfirmPass.setHintTextColor(Color.RED);
                etConfirmPass.setHint("Please Fill Me !");
            }
            return;
        }
        // A wrong old password or a confirm mismatch returns silently: no text, no toast, and the
        // stored password is left unchanged.
        if (oldPass.equals(etOldPass.getText().toString())) {
            if (etNewPass.getText().toString().equals(etConfirmPass.getText().toString())) {
                // Re-reads the same stored value as oldPass, so the outgoing text is authenticated
                // with the password in force before this change.
                String password = sharePref.getString(getContext(), "password", "1234");
                String phoneNumber = sharePref.getString(getContext(), "phone_number", "+989");
                if (phoneNumber.equals("+989") || phoneNumber.length() != 13) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
                    return;
                }
                SmsManager smsManager = SmsManager.getDefault();
                // Example: with the new password typed as N the body is XY + current password +
                // ",cp" + N.
                smsManager.sendTextMessage(phoneNumber, null, XY + password + ",cp" + etConfirmPass.getText().toString(), null, null);

                sharePref.setBoolean(getContext(), "pb_change_password", true);
                sharePref.setBoolean(getContext(), "change_password", true);

                ProgressBar pbChangePassword = (ProgressBar) getView().findViewById(R.id.pb_save_pass);
                pbChangePassword.setVisibility(View.VISIBLE);
                // The local password is replaced right after sending, before any "changed" reply,
                // so later commands from this app already use the new value.
                sharePref.setString(getContext(), "password", etConfirmPass.getText().toString());
            }

        }
    }

    /**
     * Sends a prepared slot command and marks that slot pending. The message argument must already
     * start with its comma command, such as ",n3" plus digits. An id outside 1 to 5, or a cat
     * other than KEY_SMS and KEY_CALL, sends nothing.
     */
    public void sendSmsCall(int id, Boolean state, int cat, String message) {
        SharePref sharePref = new SharePref();
        String password = sharePref.getString(getContext(), "password", "1234");
        String phoneNumber = sharePref.getString(getContext(), "phone_number", "+989");

        // Same remote-number guard as sendSmsSetSpeaker: the default "+989" or any length other
        // than 13 aborts with a toast.
        if (phoneNumber.equals("+989") || phoneNumber.length() != 13) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
            return;
        }
        // All five cases run the same steps; only the id in the pending key differs.
        switch (id) {
            case 1:
                if (cat == KEY_SMS) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + message, null, null);
                    // The flag is written before updateProgressBar because that method reads it
                    // back to decide which bar to show.
                    sharePref.setBoolean(getContext(), "pb_save_sms_" + id, true);

                    updateProgressBar(id);
                } else if (cat == KEY_CALL) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + message, null, null);
                    sharePref.setBoolean(getContext(), "pb_save_call_" + id, true);

                    updateProgressBar(id);
                }
                break;
            case 2:
                if (cat == KEY_SMS) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + message, null, null);
                    sharePref.setBoolean(getContext(), "pb_save_sms_" + id, true);

                    updateProgressBar(id);
                } else if (cat == KEY_CALL) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + message, null, null);
                    sharePref.setBoolean(getContext(), "pb_save_call_" + id, true);

                    updateProgressBar(id);
                }
                break;
            case 3:
                if (cat == KEY_SMS) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + message, null, null);
                    sharePref.setBoolean(getContext(), "pb_save_sms_" + id, true);

                    updateProgressBar(id);
                } else if (cat == KEY_CALL) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + message, null, null);
                    sharePref.setBoolean(getContext(), "pb_save_call_" + id, true);

                    updateProgressBar(id);
                }
                break;
            case 4:
                if (cat == KEY_SMS) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + message, null, null);
                    sharePref.setBoolean(getContext(), "pb_save_sms_" + id, true);

                    updateProgressBar(id);
                } else if (cat == KEY_CALL) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + message, null, null);
                    sharePref.setBoolean(getContext(), "pb_save_call_" + id, true);

                    updateProgressBar(id);
                }
                break;
            case 5:
                if (cat == KEY_SMS) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + message, null, null);
                    sharePref.setBoolean(getContext(), "pb_save_sms_" + id, true);

                    updateProgressBar(id);
                } else if (cat == KEY_CALL) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + message, null, null);
                    sharePref.setBoolean(getContext(), "pb_save_call_" + id, true);

                    updateProgressBar(id);
                }
                break;
        }
    }

    /**
     * Shows the bar for one slot whose pending flag is set and never hides one; hiding happens
     * only in updateProgressCall and updateProgressSms. It must run while the fragment's view
     * exists, since getView() supplies the bars.
     */
    public void updateProgressBar(int id) {
        View v = getView();
        pbCall1 = (ProgressBar) v.findViewById(R.id.pb_save_call_1);
        pbCall2 = (ProgressBar) v.findViewById(R.id.pb_save_call_2);
        pbCall3 = (ProgressBar) v.findViewById(R.id.pb_save_call_3);
        pbCall4 = (ProgressBar) v.findViewById(R.id.pb_save_call_4);
        pbCall5 = (ProgressBar) v.findViewById(R.id.pb_save_call_5);

        pbSms1 = (ProgressBar) v.findViewById(R.id.pb_save_sms_1);
        pbSms2 = (ProgressBar) v.findViewById(R.id.pb_save_sms_2);

        SharePref sharePref = new SharePref();
        // A call id and an SMS id can share a number, so both checks below run; the call bar for
        // id 2 shows only if pb_save_call_2 is set, whatever the SMS flag holds.
        if (sharePref.getBoolean(getContext(), "pb_save_call_" + id, false)) {

            switch (id) {
                case 1:
                    pbCall1.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    pbCall2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    pbCall3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    pbCall4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    pbCall5.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Only SMS slots 1 and 2 have bars; a pending flag for any other id shows nothing.
        if (sharePref.getBoolean(getContext(), "pb_save_sms_" + id, false))

            switch (id) {
                case 1:
                    pbSms1.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    pbSms2.setVisibility(View.VISIBLE);
                    break;
            }
    }


    /**
     * Mirrors pb_change_password onto the password bar; the flag is set by sendSavePassMessage and
     * cleared by a "changed" reply.
     */
    private void updateChangePass() {
        ProgressBar pbChangePassword = (ProgressBar) getView().findViewById(R.id.pb_save_pass);
        SharePref sharePref = new SharePref();
        if (sharePref.getBoolean(getContext(), "pb_change_password", false)) {
            pbChangePassword.setVisibility(View.VISIBLE);
        } else
            pbChangePassword.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the reset bar while pb_reset_system is true; a "reset" reply writes false and this
     * hides it.
     */
    private void updateResetFactory() {
        SharePref sharePref = new SharePref();
        ProgressBar pbResetFactory = (ProgressBar) getView().findViewById(R.id.pb_reset_factory);
        if (sharePref.getBoolean(getContext(), "pb_reset_system", false))
            pbResetFactory.setVisibility(View.VISIBLE);
        else
            pbResetFactory.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the version bar while pb_version is true; a reply starting with "model" writes false.
     */
    private void updateVersion() {
        SharePref sharePref = new SharePref();
        ProgressBar pbGetSystemVersion = (ProgressBar) getView().findViewById(R.id.pb_get_system_version);
        if (sharePref.getBoolean(getContext(), "pb_version", false))
            pbGetSystemVersion.setVisibility(View.VISIBLE);
        else
            pbGetSystemVersion.setVisibility(View.INVISIBLE);
    }

    private void updateAirCondition() {
    }

    /**
     * A key never written reads as true here, so the bar shows until an "automatic door on" or
     * "off" reply stores false.
     */
    private void updateAutomaticDoorSetting() {
        SharePref sharePref = new SharePref();
        Boolean pending = sharePref.getBoolean(getContext(), "pb_set_automatic_door_setting_", true);
        ProgressBar pbSetAutomaticDoor = (ProgressBar) getView().findViewById(R.id.pb_automatic_door_seting);
        if (pending)
            pbSetAutomaticDoor.setVisibility(View.VISIBLE);
        else
            pbSetAutomaticDoor.setVisibility(View.INVISIBLE);

    }

    private void updateAutomaticDoorInterval() {
        SharePref sharePref = new SharePref();
        ProgressBar pbSetAutoDoorInterval = (ProgressBar) getView().findViewById(R.id.pb_automatic_door_interval);
        // The pending flag, as in AutoDoorSettingFragment; a confirmed interval clears it.
        Boolean pending = sharePref.getBoolean(getContext(), "pb_set_automatic_door", true);

        // Because the default is true, the bar also shows before any interval has ever been sent.
        if (pending) {
            pbSetAutoDoorInterval.setVisibility(View.VISIBLE);
        } else
            pbSetAutoDoorInterval.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps the speaker bar visible while any of the 2, 7 or 15 minute sends is still unconfirmed.
     * A reply for one value hides it only if the other two are not pending.
     */
    private void updateProgressSpeakerAlarm() {
        SharePref sharePref = new SharePref();
        ProgressBar pbSetSpeakerAlarm = (ProgressBar) getView().findViewById(R.id.pb_set_speaker_alarm);
        Boolean b2min = sharePref.getBoolean(getContext(), "set_speaker_alarm_send_2", false);
        Boolean b7min = sharePref.getBoolean(getContext(), "set_speaker_alarm_send_7", false);
        Boolean b15min = sharePref.getBoolean(getContext(), "set_speaker_alarm_send_15", false);

        if (b2min || b7min || b15min) {
            pbSetSpeakerAlarm.setVisibility(View.VISIBLE);
        } else
            pbSetSpeakerAlarm.setVisibility(View.INVISIBLE);
    }

    /**
     * Redraws both SMS bars from their flags, hiding as well as showing, so it fully resyncs after
     * a reply clears a flag.
     */
    private void updateProgressSms() {

        pbSms1 = (ProgressBar) getView().findViewById(R.id.pb_save_sms_1);
        pbSms2 = (ProgressBar) getView().findViewById(R.id.pb_save_sms_2);

        SharePref sharePref = new SharePref();
        Boolean b1 = sharePref.getBoolean(getContext(), "pb_save_sms_1", false);
        Boolean b2 = sharePref.getBoolean(getContext(), "pb_save_sms_2", false);

        if (b1)
            pbSms1.setVisibility(View.VISIBLE);
        else
            pbSms1.setVisibility(View.INVISIBLE);

        if (b2)
            pbSms2.setVisibility(View.VISIBLE);
        else
            pbSms2.setVisibility(View.INVISIBLE);
    }

    /**
     * Full resync of all five call bars from pb_save_call_1 to pb_save_call_5; onResume calls it
     * so a send still pending from earlier shows again.
     */
    private void updateProgressCall() {
        View v = getView();
        pbCall1 = (ProgressBar) v.findViewById(R.id.pb_save_call_1);
        pbCall2 = (ProgressBar) v.findViewById(R.id.pb_save_call_2);
        pbCall3 = (ProgressBar) v.findViewById(R.id.pb_save_call_3);
        pbCall4 = (ProgressBar) v.findViewById(R.id.pb_save_call_4);
        pbCall5 = (ProgressBar) v.findViewById(R.id.pb_save_call_5);

        SharePref sharePref = new SharePref();
        Boolean b1 = sharePref.getBoolean(getContext(), "pb_save_call_1", false);
        Boolean b2 = sharePref.getBoolean(getContext(), "pb_save_call_2", false);
        Boolean b3 = sharePref.getBoolean(getContext(), "pb_save_call_3", false);
        Boolean b4 = sharePref.getBoolean(getContext(), "pb_save_call_4", false);
        Boolean b5 = sharePref.getBoolean(getContext(), "pb_save_call_5", false);

        if (b1)
            pbCall1.setVisibility(View.VISIBLE);
        else
            pbCall1.setVisibility(View.INVISIBLE);

        if (b2)
            pbCall2.setVisibility(View.VISIBLE);
        else
            pbCall2.setVisibility(View.INVISIBLE);
        if (b3)
            pbCall3.setVisibility(View.VISIBLE);
        else
            pbCall3.setVisibility(View.INVISIBLE);

        if (b4)
            pbCall4.setVisibility(View.VISIBLE);
        else
            pbCall4.setVisibility(View.INVISIBLE);
        if (b5)
            pbCall5.setVisibility(View.VISIBLE);
        else
            pbCall5.setVisibility(View.INVISIBLE);
    }


    /**
     * Call bars are redrawn before the receiver starts listening; the SMS, speaker, password and
     * other bars are not refreshed here.
     */
    @Override
    public void onResume() {
        updateProgressCall();
        getActivity().registerReceiver(receiver, filter);
        super.onResume();
    }

    /**
     * Pairs with the registration in onResume. A reply that arrives while paused is not handled by
     * this receiver, so its pending flag stays set.
     */
    @Override
    public void onPause() {
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Field initializers run at construction, so the filter exists before onResume registers with
     * it. Delivery of this broadcast needs the RECEIVE_SMS permission.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    /**
     * Handles every incoming text while the fragment is resumed, matching each part in turn
     * against the reply patterns. Flags are written before each try block, so they persist even
     * when the UI refresh or notification throws.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        SharePref sharePref = new SharePref();
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message parts arrive as raw PDUs under the "pdus" extra; with no extras or no
            // PDUs there is nothing to parse.
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null)
                return;
            final SmsMessage[] msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                // Each PDU is decoded separately, so a long reply split over several PDUs is
                // matched part by part, not as one joined body.
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                String originalAddress = msgs[i].getOriginatingAddress();
                // Exact string comparison, so the sender address must be in the same format as the
                // stored number; texts from any other sender are ignored.
                if (originalAddress.equals(sharePref.getString(context, "phone_number", "+989"))) {
                    String message = msgs[i].getMessageBody();
                    // Lowercasing makes keyword matching case-insensitive, and the notifications
                    // show this lowercased text.
                    message = message.toLowerCase();
                    String[] MessageParts = message.split(" ");
                    // split(" ") drops trailing empty strings, so only a body made entirely of
                    // spaces yields zero words; skipping it keeps the MessageParts[0] checks below
                    // from throwing.
                    if (MessageParts.length == 0)
                        continue;
                    //Save Number
                    if (MessageParts.length > 2 && MessageParts[0].equals("save") && MessageParts[1].equals("number") && message.length() == 13) {
                        // Reached only by a 13-character body of at least three words starting
                        // "save number", such as "save number 3" (4+1+6+1+1 = 13), whose third
                        // word "3" is the slot id.
                        String id = MessageParts[2];
                        // The confirmed mark uses the receiver's context, while the pending mark
                        // uses the fragment's context; both go to SharePref under keys built from
                        // the same id.
                        sharePref.setBoolean(context, "save_number_" + id, true);

                        sharePref.setBoolean(getContext(), "pb_save_call_" + id, false);
                        try {
                            updateProgressCall();
                            notif(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //Save SMS: "save number for sms K", the slot the fifth word
                    if (MessageParts.length > 4 && MessageParts[0].equals("save") && MessageParts[1].equals("number")) {
                        // Cannot overlap the branch above: five words starting "save number" need
                        // at least 15 characters (4 + 6 + 1 plus four spaces), while that branch
                        // needs exactly 13.
                        String id = MessageParts[4];
                        sharePref.setBoolean(context, "save_sms_" + id, true);

                        sharePref.setBoolean(getContext(), "pb_save_sms_" + id, false);
                        try {
                            updateProgressSms();
                            notif(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //set speaker time alarm pb
                    if (MessageParts.length > 2 && MessageParts[0].equals("time") && MessageParts[1].equals("speaker:")) {
                        // The third word becomes the key suffix, so "time speaker: 15 ..." sets
                        // set_speaker_alarm_receive_15 and clears set_speaker_alarm_send_15,
                        // matching the flag written by case 3 of sendSmsSetSpeaker.
                        String id = MessageParts[2];
                        sharePref.setBoolean(context, "set_speaker_alarm_receive_" + id, true);
                        sharePref.setBoolean(context, "set_speaker_alarm_send_" + id, false);

                        // Clearing this flag alone does not hide the bar;
                        // updateProgressSpeakerAlarm looks only at the three send flags.
                        sharePref.setBoolean(getContext(), "pb_speaker_alarm", false);
                        try {
                            updateProgressSpeakerAlarm();
                            notif(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //set Automatic Door Interval pb
                    if (MessageParts.length > 4 && MessageParts[0].equals("time") && MessageParts[1].equals("auto")) {
                        // Only a fifth word of "1min" or "30sec" clears the pending flag; any
                        // other value still refreshes and notifies but leaves the bar showing.
                        if (MessageParts[4].equals("1min")) {
                            sharePref.setBoolean(context, "set_automatic_door_1min", true);
                            sharePref.setBoolean(context, "pb_set_automatic_door", false);
                        }
                        if (MessageParts[4].equals("30sec")) {
                            sharePref.setBoolean(context, "set_automatic_door_30s", true);
                            sharePref.setBoolean(context, "pb_set_automatic_door", false);
                        }

                        try {
                            updateAutomaticDoorInterval();
                            notif(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //Set Automatic Door Setting
                    if (MessageParts.length > 2 && MessageParts[0].equals("automatic") && MessageParts[1].equals("door")) {

                        // The third word must be "on" or "off"; both clear the pending flag, and
                        // only the stored on/off value differs.
                        String key = MessageParts[2];
                        if (key.equals("on")) {
                            sharePref.setBoolean(context, "set_automatic_door_setting_", true);
                            sharePref.setBoolean(context, "pb_set_automatic_door_setting_", false);
                        }
                        if (key.equals("off")) {
                            sharePref.setBoolean(context, "set_automatic_door_setting_", false);
                            sharePref.setBoolean(context, "pb_set_automatic_door_setting_", false);
                        }
                        try {
                            updateAutomaticDoorSetting();
                            notif(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //AirConditioner
                    if (MessageParts.length > 3 && MessageParts[0].equals("air")) {
                        // The fourth word carries the state; a first word of "air" with anything
                        // other than "on" or "off" stores nothing but still notifies.
                        String key = MessageParts[3];
                        if (key.equals("on")) {
                            sharePref.setBoolean(context, "ll_aircondition", true);
                            sharePref.setBoolean(context, "pb_ll_aircondition", false);
                        }
                        if (key.equals("off")) {
                            sharePref.setBoolean(context, "ll_aircondition", false);
                            sharePref.setBoolean(context, "pb_ll_aircondition", false);
                        }
                        try {
                            updateAirCondition();
                            notif(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //VERSION
                    if (MessageParts[0].equals("model")) {
                        // Any body whose first word is "model" counts as the version reply; no
                        // length check is needed because MessageParts holds at least one word
                        // here.
                        sharePref.setBoolean(context, "version", true);
                        sharePref.setBoolean(context, "pb_version", false);
                        try {
                            updateVersion();
                            notif(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //RESET
                    if (MessageParts[0].equals("reset")) {
                        // Any body starting with "reset" marks the reset as done and clears its
                        // pending flag.
                        sharePref.setBoolean(context, "reset_system", true);
                        sharePref.setBoolean(context, "pb_reset_system", false);
                        try {
                            updateResetFactory();
                            notif(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //CHANGED
                    if (MessageParts[0].equals("changed")) {
                        // Clears both password flags, then the boxes shift inside the try: the
                        // confirmed new password moves into the old box and the other two are
                        // emptied, ready for the next change.
                        sharePref.setBoolean(context, "change_password", false);
                        sharePref.setBoolean(context, "pb_change_password", false);
                        try {
                            updateChangePass();
                            etOldPass.setText(etNewPass.getText().toString());
                            etNewPass.setText("");
                            etConfirmPass.setText("");
                            notif(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Posts a notification showing the reply text; tapping it opens a new instance of the hosting
     * activity's class. It needs the fragment to be attached, since getContext() and getActivity()
     * supply everything.
     */
    public void notif(String message) {
        Intent i = new Intent(getContext(), getActivity().getClass());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, updating its
        // extras instead of creating a new one for each reply.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getContext())
                .setContentText(message)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/happyjump"))
                .setTicker(message)
                .setContentIntent(pendingIntent);

        // The sound comes from the raw resource "happyjump", addressed through an android.resource
        // URI built from the package name.
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 10 makes each reply replace the previous notification instead of stacking a
        // new one.
        notificationManager.notify(10, notification.build());
    }
}
