/*
 * Lets the user switch a device's remote feature by SMS and shows its state on an
 * ActionProcessButton. Taps send a command built from the "Xy," prefix, the stored password and a
 * suffix to the stored phone number, and the button then waits at progress 20. While the activity
 * is resumed, a receiver watches for a "remote feedback" reply from that number, stores the state
 * under "4channel_remote", moves the button to 0 or 100 and posts a notification. Back and the
 * toolbar's home button both return to ActivityMainFragment.
 */
package com.example.ramin.sdrmcms.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;
import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;

public class Activity4ChannelActive extends AppCompatActivity {
    public static final String XY = "Xy,";
    private static final String REMOTE_ACTIVE = ",pr";
    private static final String REMOTE_DEACTIVE = ",nr";

    ActionProcessButton btnActive;

    /**
     * Matches the system's incoming-SMS broadcast; used only when registering the receiver in
     * onResume.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the default finish does not run; exitByBackKey opens the
            // main screen instead.
            exitByBackKey();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitByBackKey() {
        Intent intent = new Intent(Activity4ChannelActive.this, ActivityMainFragment.class);
        // Passes "5" as the "id" extra, the same value the home button sends, for
        // ActivityMainFragment to read.
        intent.putExtra("id", "5");
        startActivity(intent);
        finish();

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();


        // Shows the up arrow; its press arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setTitle("");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent intent = new Intent(Activity4ChannelActive.this, ActivityMainFragment.class);
            intent.putExtra("id", "5");
            startActivity(intent);
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The status bar color set below takes effect only with system bar backgrounds drawn
            // and translucent status cleared; Lollipop is the first version with
            // setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        setupToolbar();

        btnActive = (ActionProcessButton) findViewById(R.id.btn_remote_active);
        btnActive.setMode(ActionProcessButton.Mode.ENDLESS);
        SharePref sharePref = new SharePref();
        // "language_en" defaults to true, so English is used until the setting is stored as false.
        if (sharePref.getBoolean(Activity4ChannelActive.this, "language_en", true)) {
            btnActive.setNormalText("De Active ");
        } else {
            btnActive.setNormalText("غیر فعال");
        }
        // The last reported remote state restores the button at start: 100 for on, 0 for off.
        Boolean remoteActive = sharePref.getBoolean(this, "4channel_remote", false);
        if (remoteActive) {
            btnActive.setProgress(100);
        } else {
            btnActive.setProgress(0);
        }
        btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap at 0 or 100 sends the opposite command. Once sent, the button stays at 20
                // until feedback sets it back to 0 or 100. A tap at 20 only shows a wait message.
                if (btnActive.getProgress() == 0) {
                    if (sendSms(true))
                        btnActive.setProgress(20);
                } else if (btnActive.getProgress() == 100) {

                    if (sendSms(false))
                        btnActive.setProgress(20);
                } else if (btnActive.getProgress() == 20) {
                    Toast.makeText(Activity4ChannelActive.this, "در حال ارسال پیامک برای دستگاه می باشیم لطفا صبور باشید!", Toast.LENGTH_SHORT).show();
                }


            }


        });


    }

    /**
     * Receives SMS only between onResume and onPause. It updates both the stored
     * "4channel_remote" flag and the button.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        SharePref sharePref = new SharePref();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String originalAddress = msgs[i].getOriginatingAddress();
                    if (originalAddress.equals(sharePref.getString(context, "phone_number", "+989"))) {
                        String message = msgs[i].getMessageBody();
                        String[] MessageParts = message.toLowerCase().split(" ");
                        // Needs at least four words starting "remote feedback"; the fourth word
                        // decides the state, and anything but "on" counts as off. For example
                        // "Remote Feedback is On" lowercases to ["remote","feedback","is","on"],
                        // stores true and sets progress 100.
                        if (MessageParts.length > 3 && MessageParts[0].equals("remote") && MessageParts[1].equals("feedback")) {
                            if (MessageParts[3].equals("on")) {
                                sharePref.setBoolean(context, "4channel_remote", true);
                                btnActive.setProgress(100);
                            } else {
                                sharePref.setBoolean(context, "4channel_remote", false);
                                btnActive.setProgress(0);
                            }
                            // Exceptions from building or posting the notification are only
                            // printed, so the stored state and button update above still stand.
                            try {

                                notif();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        // The BROADCAST_SMS permission means only broadcasters holding it reach this receiver; the
        // unregister in onPause matches each registration.
        registerReceiver(receiver, filter, android.Manifest.permission.BROADCAST_SMS, null);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    // Returns false when no valid number is stored, so nothing was sent.
    public boolean sendSms(Boolean state) {

        SharePref sharePref = new SharePref();
        // "+989" is the default when no number is stored, and the check below rejects it.
        String phoneNumber = sharePref.getString(this, "phone_number", "+989");
        SmsManager smsManager = SmsManager.getDefault();
        String password = sharePref.getString(this, "password", "1234");

        // A usable number is 13 characters and not the default, such as "+989" followed by nine
        // digits. With the default password "1234" an activate command reads "Xy,1234,pr" and a
        // deactivate one "Xy,1234,nr".
        if (!phoneNumber.equals("+989") && phoneNumber.length() == 13) {

            if (state) {
                // Null sent and delivery intents mean the outcome of the send is not reported back
                // here.
                smsManager.sendTextMessage(phoneNumber, null, XY + password + REMOTE_ACTIVE, null, null);

            } else {
                smsManager.sendTextMessage(phoneNumber, null, XY + password + REMOTE_DEACTIVE, null, null);

            }

            return true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.pleaseInsertCorrectNumber), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Builds a notification stating the remote state, read back from "4channel_remote" rather than
     * passed in. Id 10 makes each new feedback replace the last; tapping reopens this activity
     * through a PendingIntent whose request code 0 and FLAG_UPDATE_CURRENT reuse one pending
     * intent and refresh its extras.
     */
    public void notif() {
        Intent i = new Intent(this, getClass());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        SharePref sharePref = new SharePref();
        String state;
        Boolean remoteActive = sharePref.getBoolean(this, "4channel_remote", false);
        if (remoteActive) {
            state = "On";
        } else {
            state = "Off";
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setContentText("Remote FeedBack" + " is  " + state)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://" + "com.example.ramin.sdrmcms" + "/raw/" + "happyjump"))
                .setTicker("Remote FeedBack" + " is  " + state)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(10, notification.build());
    }


}
