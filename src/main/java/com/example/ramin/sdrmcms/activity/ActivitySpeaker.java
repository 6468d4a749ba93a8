/*
 * Sends speaker-timer commands to a remote device by SMS and listens for its SMS replies while
 * this screen is in the foreground. Each of four buttons maps through onClick to a command id for
 * sendSmsSetSpeaker, which texts the stored phone number, records a pending flag in SharePref and
 * shows the progress bar. The BroadcastReceiver is registered in onResume and removed in onPause;
 * it matches messages from that same number, turns the pending flags into received flags, hides
 * the progress bar and posts a notification. Back and the toolbar home button both return to
 * ActivityMainFragment with the extra "id" set to "5".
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
import android.widget.Button;
import android.widget.Toast;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ActivitySpeaker extends AppCompatActivity implements  View.OnClickListener {

    Button btnSetSpeaker2 , btnSetSpeaker15 , btnSetSpeaker7 , btnSetSpeakerMute;
    SmoothProgressBar pb;
    /**
     * Prefix of every outgoing command; the full body is this prefix, the stored password, then a
     * command suffix, e.g. password 1234 and id 2 give "Xy,1234,ts2".
     */
    private static final String XY = "Xy,";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        setupToolbar();
        setupViews();
    }

    private void setupViews() {
        btnSetSpeaker2 = (Button) findViewById(R.id.btn_speaker_min_2);
        btnSetSpeaker7 = (Button) findViewById(R.id.btn_speaker_min_7);
        btnSetSpeaker15 = (Button) findViewById(R.id.btn_speaker_min_15);
        btnSetSpeakerMute = (Button) findViewById(R.id.btn_speaker_mute);

        btnSetSpeaker2.setOnClickListener(this);
        btnSetSpeaker7.setOnClickListener(this);
        btnSetSpeaker15.setOnClickListener(this);
        btnSetSpeakerMute.setOnClickListener(this);

        pb = (SmoothProgressBar) findViewById(R.id.pb_set_speaker_alarm);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and replaced by explicit navigation, so the main screen is
        // started with extra id "5" instead of the default back behaviour.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitByBackKey() {
        Intent i = new Intent(this,ActivityMainFragment.class);
        i.putExtra("id", "5");
        startActivity(i);
        // finish removes this screen so going back from the main screen does not return here.
        finish();

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("");
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Mirrors exitByBackKey so the up arrow and the hardware back key lead to the same
                // place.
                Intent i = new Intent(this,ActivityMainFragment.class);
                i.putExtra("id", "5");
                startActivity(i);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Sends the speaker timer command to the device
    private void sendSmsSetSpeaker(int id) {
        SharePref pref = new SharePref();
        // Defaults apply when nothing is stored: the password falls back to "1234" and the number
        // to "+989", which the check below rejects.
        String password = pref.getString(this, "password", "1234");
        String phone_number = pref.getString(this, "phone_number", "+989");

        // Only a number that differs from the default and is exactly 13 characters long is texted;
        // anything else, such as an 11-character local form, shows the remote_number toast and
        // sends nothing.
        if (!phone_number.equals("+989") && phone_number.length() == 13) {
            SmsManager sms = SmsManager.getDefault();
            // Ids 1 to 4 select suffixes ts1 to ts4 and set the pending key ending in 2, 7, 15 or
            // mute; every branch also sets pb_speaker_alarm and shows the bar, while any other id
            // sends nothing.
            switch (id) {

                case 1:
                    // The sent and delivery intents are null, so the outcome is learned only from
                    // the device's reply SMS handled by the receiver.
                    sms.sendTextMessage(phone_number, null, XY + password + ",ts1", null, null);
                    pref.setBoolean(this, "set_speaker_alarm_send_2", true);
                    pref.setBoolean(this, "pb_speaker_alarm", true);
                    pb.setVisibility(View.VISIBLE);

                    break;

                case 2:
                    sms.sendTextMessage(phone_number, null, XY + password + ",ts2", null, null);
                    pref.setBoolean(this, "set_speaker_alarm_send_7", true);
                    pref.setBoolean(this, "pb_speaker_alarm", true);
                    pb.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    sms.sendTextMessage(phone_number, null, XY + password + ",ts3", null, null);
                    pref.setBoolean(this, "set_speaker_alarm_send_15", true);
                    pref.setBoolean(this, "pb_speaker_alarm", true);
                    pb.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    sms.sendTextMessage(phone_number, null, XY + password + ",ts4", null, null);
                    pref.setBoolean(this, "set_speaker_alarm_mute", true);
                    pref.setBoolean(this, "pb_speaker_alarm", true);
                    pb.setVisibility(View.VISIBLE);
                    break;
            }
        } else
            Toast.makeText(this, getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
    }

    // receive setting speaker reply
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Handles SMS broadcasts only while registered between onResume and onPause; replies
        // arriving while this screen is paused are not processed here.
        SharePref sharePref = new SharePref();
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                // Each PDU is parsed as its own message, so the checks below look at the words of
                // one part at a time.
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String originalAddress = msgs[i].getOriginatingAddress();
                    // The sender must equal the stored number exactly, character for character, in
                    // the same format it was saved in.
                    if (originalAddress.equals(sharePref.getString(context, "phone_number", "+989"))) {

                        String message = msgs[i].getMessageBody();
                        // Lower-casing lets "Time Speaker: 7 ..." match; splitting on single
                        // spaces gives ["time", "speaker:", "7", ...].
                        message = message.toLowerCase();
                        String MessageParts[] = message.split(" ");

                        if (MessageParts.length > 2 && MessageParts[0].equals("time") && MessageParts[1].equals("speaker:")) {

                            // The third word becomes a key suffix: for "7" the receive_7 flag is
                            // set and the send_7 flag written by id 2 in sendSmsSetSpeaker is
                            // cleared.
                            String id = MessageParts[2];
                            sharePref.setBoolean(context, "set_speaker_alarm_receive_" + id, true);
                            sharePref.setBoolean(context, "set_speaker_alarm_send_" + id, false);
                            // UI and notification work is wrapped so a failure there is only
                            // logged and the flags already written stay.
                            try {
                                pb.setVisibility(View.INVISIBLE);
                                notif(message);

                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        // A reply starting "speaker for" is treated as the mute acknowledgement
                        // and clears the mute pending flag set by id 4.
                        if (MessageParts.length > 1 && MessageParts[0].equals("speaker") && MessageParts[1].equals("for")) {
                            sharePref.setBoolean(context, "set_speaker_alarm_receive_mute", true);
                            sharePref.setBoolean(context, "set_speaker_alarm_mute", false);
                            try {
                                pb.setVisibility(View.INVISIBLE);
                                notif(message);

                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
    };
    /**
     * Filter for the system SMS-received broadcast, used when onResume registers the receiver.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

    /**
     * Posts the reply text as a notification that reopens this activity when tapped; the fixed id
     * 10 makes each new reply replace the previous notification, including one posted by
     * ActivityZone with the same id.
     */
    public void notif(String message) {
        Intent intent = new Intent(this, getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder build = new NotificationCompat.Builder(this)
                .setContentText(message)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                .setTicker(message)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(10, build.build());
    }

    @Override
    public void onClick(View v) {
        // Buttons map to command ids by position, not by the number in their view ids, e.g.
        // btn_speaker_min_15 sends 3.
        switch (v.getId()){

            case R.id.btn_speaker_min_2:
                sendSmsSetSpeaker(1);
                break;

            case R.id.btn_speaker_min_7:
                sendSmsSetSpeaker(2);
                break;

            case R.id.btn_speaker_min_15:
                sendSmsSetSpeaker(3);
                break;

            case R.id.btn_speaker_mute:
                sendSmsSetSpeaker(4);
                break;
        }
    }

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause so the pair stays balanced; unregistering a
        // receiver that is not registered throws.
        registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }
}
