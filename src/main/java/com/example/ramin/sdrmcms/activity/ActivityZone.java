/*
 * Toggles a remote zone setting by SMS and shows its state on a single progress button. The
 * button's progress doubles as state: 0 means off, 100 on, and 20 a command waiting for the
 * device's reply; onCreate restores 0 or 100 from the "zone" preference. A click sends the
 * opposite command through sendSms. The receiver, active between onResume and onPause, reads the
 * reply, stores the new "zone" value, sets the button to 0 or 100 and calls notif, which reads
 * that stored value back for its text.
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

public class ActivityZone extends AppCompatActivity {

    /**
     * Command prefix; each body is prefix, stored password and ZONE_ACTIVE or ZONE_DEACTIVE, e.g.
     * "Xy,1234,zp" to activate with the default password.
     */
    public static final String XY = "Xy,";
    private static final String ZONE_ACTIVE = ",zp";
    private static final String ZONE_DEACTIVE = ",zn";
    ActionProcessButton btnActive;
    SharePref sharePref;
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
                Intent i = new Intent(this,ActivityMainFragment.class);
                i.putExtra("id", "5");
                startActivity(i);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);
        setupToolbar();
        //Status bar color

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        sharePref = new SharePref();
        btnActive = (ActionProcessButton) findViewById(R.id.btn_remote_active);

        btnActive.setMode(ActionProcessButton.Mode.ENDLESS);
        btnActive.setText(R.string.de_active);
        // language_en defaults to true, so the English label is used unless the preference was set
        // to false.
        if (sharePref.getBoolean(this,"language_en",true)){
            btnActive.setNormalText("De Active ");
        }else
            btnActive.setNormalText("غیر فعال");
        // Only the last confirmed state is stored, so a screen opened while a command is pending
        // shows 0 or 100, not 20.
        Boolean state = sharePref.getBoolean(this, "zone", false);
        if (state) {
            btnActive.setProgress(100);
        }else {
            btnActive.setProgress(0);
        }

                btnActive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Progress moves to 20 only when sendSms reports a send, so an invalid
                        // number leaves the button at 0 or 100 and the user can retry.
                        if (btnActive.getProgress() == 0){
                            if (sendSms(true))
                                btnActive.setProgress(20);
                        }else if (btnActive.getProgress() == 100){
                            if (sendSms(false))
                                btnActive.setProgress(20);
                        }else
                            if (btnActive.getProgress() == 20){
                                // At 20 a reply is still awaited, so a click only shows a toast
                                // and sends nothing.
                                Toast.makeText(ActivityZone.this,"در حال ارسال پیامک برای دستگاه می باشیم لطفا صبور باشید!",Toast.LENGTH_SHORT).show();
                            }
                    }
                });


    }

    /**
     * The reply is what moves the button out of the pending value 20; without one the button stays
     * at 20 until the screen is recreated and reloads the stored state.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        SharePref sharePref = new SharePref();
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String originalAddress = msgs[i].getOriginatingAddress();
                    // Only messages whose sender equals the stored number exactly are considered.
                    if (originalAddress.equals(sharePref.getString(context, "phone_number", "+989"))) {
                        String message = msgs[i].getMessageBody();
                        message = message.toLowerCase();
                        String MessageParts[] = message.split(" ");
                        // At least four words are needed; "Zone1 and zone2 categorized",
                        // lower-cased and split on spaces, has "categorized" as word 3 and stores
                        // the zone as on, while any other fourth word, such as "not", stores off.
                        if (MessageParts.length > 3 && MessageParts[0].equals("zone1") && MessageParts[1].equals("and")) {
                            if (MessageParts[3].equals("categorized")){
                                // The preference is written before notif runs because notif reads
                                // "zone" back to choose its text.
                                sharePref.setBoolean(context, "zone", true);
                                btnActive.setProgress(100);
                            }else{
                                sharePref.setBoolean(context, "zone", false);
                                btnActive.setProgress(0);

                            }
                            // A notification failure is only logged; the stored state and the
                            // button update above have already happened.
                            try {
                                notif();
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Paired with onPause so the receiver is registered once per visible period; unregistering
        // a receiver that is not registered throws.
        registerReceiver(receiver, filter);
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
        String phone_number = sharePref.getString(this, "phone_number", "+989");
        SmsManager sms = SmsManager.getDefault();
        String password = sharePref.getString(this, "password", "1234");
        // A number is accepted only if it differs from the "+989" default and is exactly 13
        // characters long.
        if (!phone_number.equals("+989") && phone_number.length() == 13) {
            // true sends the activate suffix and false the deactivate suffix; the click handler
            // passes true from progress 0 and false from 100.
            if (state)
                sms.sendTextMessage(phone_number, null, XY + password + ZONE_ACTIVE, null, null);
            else
                sms.sendTextMessage(phone_number, null, XY + password + ZONE_DEACTIVE, null, null);
            return true;
        }
        else
            Toast.makeText(this,getResources().getString(R.string.pleaseInsertCorrectNumber),Toast.LENGTH_LONG).show();
        return false;

    }
    /**
     * Builds its text from the stored "zone" flag, not the SMS body, so it reports whatever the
     * receiver just saved; id 10 is shared with ActivitySpeaker's notification, so each replaces
     * the other.
     */
    public void notif() {
        Intent intent = new Intent(this, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        SharePref sharePref = new SharePref();
        Boolean categorized = sharePref.getBoolean(this,"zone",false);
        String state;
        if (categorized)
            state = "Categorized";
        else
            state = "Not Categorized";

        NotificationCompat.Builder build = new NotificationCompat.Builder(this)
                .setContentText("ZONE1 And Zone 2   " +state)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                .setTicker("ZONE1 And Zone 2  " + state)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(10, build.build());
    }


}
