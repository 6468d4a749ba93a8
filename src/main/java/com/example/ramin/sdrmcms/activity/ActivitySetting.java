/*
 * Settings screen that controls a remote device by SMS and reacts to its SMS replies. Each
 * outgoing command is the XY prefix, the stored password, a comma and a keyword, sent to the
 * number saved under "phone_number" in SharePref; a toast appears instead whenever that number is
 * still "+989" or is not exactly 13 characters long. Sending stores pending flags in SharePref and
 * shows a progress bar, and the receiver, registered only between onResume and onPause, matches
 * replies from the same number by their first word, clears those flags, hides the bar and posts a
 * notification. Back and Up both return to section 5 of ActivityMainFragment.
 */
package com.example.ramin.sdrmcms.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ActivitySetting extends AppCompatActivity implements View.OnClickListener {
    Button btnSavePass, btnResetFactory, btnGetSystemVersion, btnAirConditionOutputOn, btnAirConditionOutputOff,btnRemoteNumber;
    SmoothProgressBar pbChangePassword, pbResetFactory, pbGetSystemVersion;
    EditText etOldPass, etNewPass, etConfirmPass;
    /**
     * Matches the system broadcast sent for each incoming SMS; it is registered and unregistered
     * in onResume and onPause.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    /**
     * Start of every command; with password "1234" the reset command becomes "Xy,1234,reset".
     */
    private static final String XY = "Xy,";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        setupToolbar();
        setupViews();
    }

    /**
     * The save button routes through this activity's onClick, while the other four buttons pass
     * type codes: reset 1 and version 2 to sendSystemSms, air-conditioning on 1 and off 2 to
     * sendAirConditionSms.
     */
    private void setupViews() {
        etOldPass = (EditText) findViewById(R.id.et_old_pass);
        etNewPass = (EditText) findViewById(R.id.et_new_pass);
        btnSavePass = (Button) findViewById(R.id.btn_save_new_password);
        etConfirmPass = (EditText) findViewById(R.id.et_confirm_pass);
        btnSavePass.setOnClickListener(this);
        pbChangePassword = (SmoothProgressBar) findViewById(R.id.pb_save_pass);
        pbResetFactory = (SmoothProgressBar) findViewById(R.id.pb_reset_factory);
        pbGetSystemVersion = (SmoothProgressBar) findViewById(R.id.pb_get_system_version);
        btnResetFactory = (Button) findViewById(R.id.btn_factory_reset);
        btnGetSystemVersion = (Button) findViewById(R.id.btn_get_System_version);
        btnAirConditionOutputOff = (Button) findViewById(R.id.btn_air_condition_output_off);
        btnAirConditionOutputOn = (Button) findViewById(R.id.btn_air_condition_output_on);

        btnResetFactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSystemSms(1);
            }
        });
        btnGetSystemVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSystemSms(2);
            }
        });
        btnAirConditionOutputOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAirConditionSms(1);
            }
        });
        btnAirConditionOutputOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAirConditionSms(2);
            }
        });
    }

    // Handles the device's SMS replies to the commands sent from this screen
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // One SharePref shared by all deliveries; each call passes in the broadcast's context.
        SharePref sharePref = new SharePref();

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "pdus" extra carries the raw parts of the SMS; each part is parsed and checked
            // as a message of its own, so only a part whose body starts with a keyword causes an
            // update.
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs;
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String originalAddress = msgs[i].getOriginatingAddress();
                    // Exact string comparison with the stored number, so a sender address written
                    // in another format is ignored; with no number stored, the sender is compared
                    // with "+989".
                    if (originalAddress.equals(sharePref.getString(context, "phone_number", "+989"))) {
                        String message = msgs[i].getMessageBody();
                        // The body is lowercased and split on single spaces before its first word
                        // is checked, so "Changed OK" gives "changed" and matches.
                        String lowerCaseMessage = message.toLowerCase();
                        String[] MessageParts = lowerCaseMessage.split(" ");
                        if (MessageParts[0].equals("changed")) {
                            sharePref.setBoolean(context, "change_password", false);
                            sharePref.setBoolean(context, "pb_change_password", false);
                            // A failure while updating views or posting the notification is
                            // printed, and the loop goes on with the next part.
                            try {
                                pbChangePassword.setVisibility(View.INVISIBLE);
                                // sendSavePassMessage already stored the new password at send
                                // time, so the old-password field now shows the new value.
                                etOldPass.setText(sharePref.getString(ActivitySetting.this, "password", "1234"));
                                etNewPass.setText("");
                                etConfirmPass.setText("");
                                notif(lowerCaseMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (MessageParts[0].equals("model:")) {
                            sharePref.setBoolean(context, "version", true);
                            sharePref.setBoolean(context, "pb_version", false);
                            // The version reply is shown only through the notification text.
                            try {
                                pbGetSystemVersion.setVisibility(View.INVISIBLE);
                                notif(lowerCaseMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (MessageParts[0].equals("reset")) {
                            sharePref.setBoolean(context, "reset_system", true);
                            sharePref.setBoolean(context, "pb_reset_system", false);
                            // The number is deleted once the device's reset reply has been read.
                            sharePref.setString(context, "phone_number", "");
                            try {
                                pbResetFactory.setVisibility(View.INVISIBLE);
                                notif(lowerCaseMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Type 1 sends the factory-reset command and type 2 asks for the system version; any other
     * type sends nothing. The number check runs first and shows the remote_number toast when it
     * fails.
     */
    private void sendSystemSms(int type) {
        SharePref sharePref = new SharePref();
        String pass = sharePref.getString(ActivitySetting.this, "password", "1234");
        String phoneNumber = sharePref.getString(this, "phone_number", "+989");
        if (phoneNumber.equals("+989") || phoneNumber.length() != 13) {
            Toast.makeText(this, getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
        } else {
            SmsManager smsManager = SmsManager.getDefault();

            switch (type) {
                case 1:
                    // Sent and delivery PendingIntents are null, so no send result comes back;
                    // only the device's reply SMS ends the wait.
                    smsManager.sendTextMessage(phoneNumber, null, XY + pass + ",reset", null, null);
                    sharePref.setBoolean(ActivitySetting.this, "reset_system", true);
                    // Clears the stored state of channels 1 to 13 together with the matching pb1
                    // to pb13 flags, and then the auto, security and remote flags below, so
                    // screens reading these keys start from their defaults.
                    sharePref.setBoolean(ActivitySetting.this, "channel1", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel2", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel3", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel4", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel5", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel6", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel7", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel8", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel9", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel10", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel11", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel12", false);
                    sharePref.setBoolean(ActivitySetting.this, "channel13", false);

                    sharePref.setBoolean(ActivitySetting.this, "pb1", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb2", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb3", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb4", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb5", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb6", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb7", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb8", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb9", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb10", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb11", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb12", false);
                    sharePref.setBoolean(ActivitySetting.this, "pb13", false);

                    sharePref.setBoolean(ActivitySetting.this, "pbauto", false);

                    sharePref.setBoolean(ActivitySetting.this, "security", false);
                    sharePref.setBoolean(ActivitySetting.this, "pbs2", false);

                    sharePref.setBoolean(ActivitySetting.this, "pb_reset_system", false);

                    sharePref.setBoolean(ActivitySetting.this, "remote_channel", true);
                    sharePref.setBoolean(ActivitySetting.this, "pbs1", false);
                    sharePref.setBoolean(ActivitySetting.this, "ivs1", false);
                    pbResetFactory.setVisibility(View.VISIBLE);
                    // The earlier false write to this key is overwritten here, so the reset
                    // progress flag stays true until the "reset" reply clears it.
                    sharePref.setBoolean(ActivitySetting.this, "pb_reset_system", true);
                    break;
                case 2:
                    // The "version" and "pb_version" flags and the bar stay set until a reply
                    // whose first word is "model:" arrives.
                    smsManager.sendTextMessage(phoneNumber, null, XY + pass + ",version", null, null);
                    sharePref.setBoolean(ActivitySetting.this, "version", true);
                    sharePref.setBoolean(ActivitySetting.this, "pb_version", true);
                    pbGetSystemVersion.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Type 1 sends the "acop" keyword and stores true under "ll_chanell8"; type 2 sends "acon" and
     * stores false. Both then open section 1 of ActivityMainFragment without finishing this
     * screen.
     */
    private void sendAirConditionSms(int type) {
        SharePref sharePref = new SharePref();
        String pass = sharePref.getString(ActivitySetting.this, "password", "1234");
        String phoneNumber = sharePref.getString(this, "phone_number", "+989");
        if (phoneNumber.equals("+989") || phoneNumber.length() != 13) {
            Toast.makeText(this, getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            switch (type) {
                case 1:
                    smsManager.sendTextMessage(phoneNumber, null, XY + pass + ",acop", null, null);
                    sharePref.setBoolean(ActivitySetting.this, "ll_chanell8", true);
                    Intent i = new Intent(ActivitySetting.this, ActivityMainFragment.class);
                    i.putExtra("id", "1");
                    startActivity(i);
                    break;
                case 2:
                    smsManager.sendTextMessage(phoneNumber, null, XY + pass + ",acon", null, null);
                    sharePref.setBoolean(ActivitySetting.this, "ll_chanell8", false);
                    Intent j = new Intent(ActivitySetting.this, ActivityMainFragment.class);
                    j.putExtra("id", "1");
                    startActivity(j);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reopens section 5 of ActivityMainFragment and finishes this screen so it does not stay
     * underneath.
     */
    protected void exitByBackKey() {
        Intent i = new Intent(ActivitySetting.this, ActivityMainFragment.class);
        i.putExtra("id", "5");
        startActivity(i);
        finish();
    }

    /**
     * Enables the Up arrow; presses on it are handled in onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow leads to the same place as the back key.
            case android.R.id.home:
                Intent i = new Intent(ActivitySetting.this, ActivityMainFragment.class);
                i.putExtra("id", "5");
                startActivity(i);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks run in order: any empty field gets a red "Please Fill Me !" hint and nothing is sent;
     * then the old field must equal the stored password (default "1234") and new must equal
     * confirm, and any mismatch returns without a message. On success the command is the prefix,
     * the current password, ",cp" and the new password, for example "Xy,1234,cp5678".
     */
    private void sendSavePassMessage() {
        SharePref sharePref = new SharePref();
        // Despite its name, this holds the currently stored password, which the old-password field
        // is checked against.
        String newPass = sharePref.getString(ActivitySetting.this, "password", "1234");
        if ((etOldPass.length()) == 0 || (etNewPass.length()) == 0 || (etConfirmPass.length()) == 0) {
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

        if (newPass.equals(etOldPass.getText().toString())) {
            if (etNewPass.getText().toString().equals(etConfirmPass.getText().toString())) {
                String pass = sharePref.getString(ActivitySetting.this, "password", "1234");
                String phoneNumber = sharePref.getString(this, "phone_number", "+989");
                if (phoneNumber.equals("+989") || phoneNumber.length() != 13) {
                    Toast.makeText(this, getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
                } else {
                    SmsManager smsManager = SmsManager.getDefault();
                    // The current password authenticates the command, and the new password follows
                    // "cp" with no separator.
                    smsManager.sendTextMessage(phoneNumber, null, XY + pass + ",cp" + etConfirmPass.getText().toString(), null, null);
                    sharePref.setBoolean(ActivitySetting.this, "pb_change_password", true);
                    sharePref.setBoolean(ActivitySetting.this, "change_password", true);
                    pbChangePassword.setVisibility(View.VISIBLE);
                    // Saved before any reply arrives, so every later command already uses the new
                    // password.
                    sharePref.setString(ActivitySetting.this, "password", etConfirmPass.getText().toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save_new_password) {
            sendSavePassMessage();
        }
    }

    @Override
    public void onResume() {
        // Registration is paired with onPause, so a reply that arrives while this screen is not in
        // the foreground is not handled here.
        registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Always posts with id 10, so each new reply notification replaces the one before it. Tapping
     * it reopens this activity through a PendingIntent with request code 0 and
     * FLAG_UPDATE_CURRENT, and the sound comes from the raw happyjump resource, addressed by an
     * android.resource URI.
     */
    public void notif(String message) {
        Intent i = new Intent(this, getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentText(message)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                .setTicker(message)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(10, builder.build());
    }
}
