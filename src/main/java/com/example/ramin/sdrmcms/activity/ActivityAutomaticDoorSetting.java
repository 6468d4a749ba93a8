/*
 * Controls a remote unit's automatic door over SMS: it sends on/off and interval commands and
 * reacts to the unit's text replies. Each command is sent to the number stored under
 * "phone_number" as "Xy," plus the stored password plus a command code. The stored flags are
 * written when a command goes out. A receiver, registered only while the screen is resumed, parses
 * replies from that same number, rewrites the flags, updates btnActive's progress or hides the
 * interval progress bar, and posts a notification. The progress value of btnActive (0, 20 or 100)
 * is the on/off/pending state the click listener acts on.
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

import com.dd.processbutton.iml.ActionProcessButton;
import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ActivityAutomaticDoorSetting extends AppCompatActivity implements View.OnClickListener {

    /**
     * Command prefix; with password "1234" and code "adop" the body becomes "Xy,1234,adop".
     */
    private static final String XY = "Xy,";
    ActionProcessButton btnActive ;
    Button btnAutoDoorEnableOn, btnAutoDoorEnableOff,btnTimeAutoDoor30,btnTimeAutoDoor1Min;
    SmoothProgressBar pbAutoDoorMin;

    /**
     * Matches the system broadcast for incoming SMS, which the receiver below is registered with.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

    // Handles the device's SMS replies to the automatic door commands
    private BroadcastReceiver receiver  = new BroadcastReceiver() {
        SharePref sharePref = new SharePref();
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle!= null)
            {
                // The "pdus" extra holds one raw byte array per message part, and each is decoded
                // separately.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = new SmsMessage[pdus.length];
                for (int i = 0; i<msgs.length;i++)
                {
                    msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    String originalAddress = msgs[i].getOriginatingAddress();
                    // Only messages from the stored device number are handled; "+989" is the
                    // default when none is stored.
                    if (originalAddress.equals(sharePref.getString(context,"phone_number","+989")))
                    {
                        String message = msgs[i].getMessageBody();
                        // Lowercasing makes the keyword checks case-insensitive, and the
                        // notification also shows the lowercased text.
                        message = message.toLowerCase();


                        // Splitting on single spaces gives, for example, "Time Auto Door Set 1min"
                        // → ["time","auto","door","set","1min"], so the interval sits at index 4.
                        // The third and fourth words are not checked.
                        String[] MessageParts = message.split(" ");
                        // Needs "time" and "auto" as the first two words. The interval is read
                        // from the fifth word, so a shorter reply is ignored.
                        if (MessageParts.length > 4 && MessageParts[0].equals("time")&&MessageParts[1].equals("auto"))
                        {
                            // Each known interval sets its own flag and clears the pending flag.
                            // An unrecognised fifth word changes no flag but still hides the bar
                            // and notifies.
                            if (MessageParts[4].equals("1min"))
                            {
                                sharePref.setBoolean(context,"set_automatic_door_1min",true);
                                sharePref.setBoolean(context,"pb_set_automatic_door",false);
                            }

                            if (MessageParts[4].equals("30sec"))
                            {
                                sharePref.setBoolean(context,"set_automatic_door_30s",true);
                                sharePref.setBoolean(context,"pb_set_automatic_door",false);
                            }

                            // Exceptions from the UI and notification calls are printed and
                            // otherwise ignored.
                            try {
                                pbAutoDoorMin.setVisibility(View.INVISIBLE);
                                notif(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (MessageParts.length > 2 && MessageParts[0].equals("automatic")&&MessageParts[1].equals("door"))
                        {
                            // The third word picks the state; for example "Automatic Door On"
                            // gives key "on", which sets progress 100.
                            String key = MessageParts[2];

                            if (key.equals("on"))
                            {
                                sharePref.setBoolean(context,"set_automatic_door_setting_",true);
                                btnActive.setProgress(100);
                                sharePref.setBoolean(context,"pb_set_automatic_door_setting_",false);
                            }


                            if (key.equals("off"))
                            {
                                sharePref.setBoolean(context,"set_automatic_door_setting_",false);
                                btnActive.setProgress(0);
                                sharePref.setBoolean(context,"pb_set_automatic_door_setting_",false);
                            }

                            // A notification is posted for any "automatic door" reply, even when
                            // the third word is neither "on" nor "off".
                            try {
                                notif(message);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automatic_door_setting);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        setupToolbar();
        setupViews();
        // btnActive is looked up here rather than in setupViews. ENDLESS mode animates the button
        // while progress sits between 0 and 100.
        btnActive = (ActionProcessButton)findViewById(R.id.btn_auto_door_state);
        btnActive.setMode(ActionProcessButton.Mode.ENDLESS);
        SharePref sharePref = new SharePref();
        // The label language follows the "language_en" flag, which defaults to English.
        if (sharePref.getBoolean(this,"language_en",true))
            btnActive.setNormalText("De Active ");
        else
            btnActive.setNormalText("غیر فعال");
        // The starting state comes from the last stored flag, so after a restart the button shows
        // 0 or 100, never the pending 20.
        Boolean automaticDoorActive = sharePref.getBoolean(this,"set_automatic_door_setting_",false); //// Set On Start App.
        if (automaticDoorActive)
            btnActive.setProgress(100);
        else
            btnActive.setProgress(0);


       // Progress doubles as state. At 0, "adop" is sent; at 100, "adon" is sent. Once sent, both
       // set 20, meaning a reply is awaited. While at 20, taps only show a toast until the
       // receiver sets 100 or 0.
       btnActive.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {


               // Progress 0 sends command 1 ("adop") and progress 100 sends command 2 ("adon").
               // The state moves to 20 only if the send actually happened.
               if (((ActionProcessButton) view).getProgress()==0)
               {
                   if (sendAutomaticDoorSms(1))
                       btnActive.setProgress(20);
               }
               else if (((ActionProcessButton) view).getProgress()==100)
               {
                   if (sendAutomaticDoorSms(2))
                       btnActive.setProgress(20);
               }

               else if (((ActionProcessButton) view).getProgress()==20)
               {
                    Toast.makeText(ActivityAutomaticDoorSetting.this,"در حال ارسال پیامک برای دستگاه می باشیم لطفا صبور باشید!",Toast.LENGTH_SHORT).show();

               }



           }
       });

    }

    /**
     * Binds only the two interval buttons and the progress bar, and routes their taps to onClick.
     */
    private void setupViews ()
    {
        btnTimeAutoDoor30 = (Button)findViewById(R.id.btn_automatic_door__interval_30);
        btnTimeAutoDoor1Min = (Button)findViewById(R.id.btn_automatic_door_interval_1);
        pbAutoDoorMin = (SmoothProgressBar) findViewById(R.id.pb_automatic_door_interval);
        btnTimeAutoDoor1Min.setOnClickListener(this);
        btnTimeAutoDoor30.setOnClickListener(this);
    }

    /**
     * i = 1 sends "ad1m" and i = 2 sends "ad1s"; both mark the interval request as pending and
     * show the progress bar until the receiver hides it. Any other value sends nothing. A missing
     * number is reported only by a toast.
     */
    private void sendAutomaticDoorTimeSms (int i )
    {
        SharePref sharePref = new SharePref();

        String password = sharePref.getString(this,"password","1234");
        String numberPhone = sharePref.getString(this,"phone_number","+989" );

        // A usable number is exactly 13 characters and differs from the "+989" default;
        // "+989123456789" passes.
        if (!numberPhone.equals("+989") && numberPhone.length() == 13){
            SmsManager smsManager = SmsManager.getDefault();
            switch (i)
            {
                case 1 :
                    smsManager.sendTextMessage(numberPhone,null,
                            XY+password+",ad1m",null,null);

                    sharePref.setBoolean(this,"set_automatic_door_1min",true);
                    sharePref.setBoolean(this,"pb_set_automatic_door",true);
                    pbAutoDoorMin.setVisibility(View.VISIBLE);

                    break;
                case 2 :
                    smsManager.sendTextMessage(numberPhone,null,
                            XY+password+",ad1s",null,null);

                    sharePref.setBoolean(this,"set_automatic_door_30s",false);
                    sharePref.setBoolean(this,"pb_set_automatic_door",true);
                    pbAutoDoorMin.setVisibility(View.VISIBLE);

                    break;
            }

        }
        else {
            Toast.makeText(ActivityAutomaticDoorSetting.this,getResources().getString(R.string.remote_number),Toast.LENGTH_LONG).show();
        }


    }

    /**
     * i = 1 sends "adop" and i = 2 sends "adon". Any other value sends nothing. Returns false when
     * no valid number is stored, so nothing was sent.
     */
    private boolean sendAutomaticDoorSms (int i )
    {
        SharePref sharePref = new SharePref();

        String password = sharePref.getString(this,"password","1234");
        String numberPhone = sharePref.getString(this,"phone_number","+989" );

        // Same number check as in sendAutomaticDoorTimeSms.
        if (!numberPhone.equals("+989") && numberPhone.length() == 13){
            SmsManager smsManager = SmsManager.getDefault();
            switch (i)
            {
                case 1 :
                    smsManager.sendTextMessage(numberPhone,null,
                            XY+password+",adop",null,null);
                    // The requested state is stored at send time, before any reply; the receiver
                    // overwrites it when the unit answers.
                    sharePref.setBoolean(this,"set_automatic_door_setting_",true);
                    sharePref.setBoolean(this, "pb_set_automatic_door_setting_", true);
                    break;
                case 2 :
                    smsManager.sendTextMessage(numberPhone,null,
                            XY+password+",adon",null,null);

                    sharePref.setBoolean(this,"set_automatic_door_setting_",false);
                    sharePref.setBoolean(this, "pb_set_automatic_door_setting_", true);
                    break;
            }
            return true;
        }
        else {
            Toast.makeText(ActivityAutomaticDoorSetting.this,getResources().getString(R.string.remote_number),Toast.LENGTH_LONG).show();
            return false;
        }


    }


    /**
     * Every notification uses id 10, so a new one replaces the previous one. Tapping it reopens
     * this activity, and the sound comes from a raw resource.
     */
    public void notif (String msg) {
        Intent i = new Intent(this, getClass());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this).
                setContentText(msg)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                .setTicker(msg)
                .setContentIntent(pi);

        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(10, nBuilder.build());
    }
    @Override
    public void onResume() {
        // Registered on every resume and unregistered on every pause, so it is registered once.
        registerReceiver(receiver,filter);
        super.onResume();

    }

    @Override
    public void onPause() {
        // Unregistering here mirrors onResume, so replies that arrive while this screen is paused
        // are not processed by it.
        unregisterReceiver(receiver);
        super.onPause();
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
     * The back key always returns to ActivityMainFragment with id "5", the same destination as the
     * Up button.
     */
    protected void exitByBackKey()
    {

            Intent intent = new Intent(ActivityAutomaticDoorSetting.this, ActivityMainFragment.class);
            intent.putExtra("id", "5");
            startActivity(intent);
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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent intent = new Intent(this, ActivityMainFragment.class);
                intent.putExtra("id","5");
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The 30-second button sends interval command 2 and the one-minute button sends command 1. The
     * on/off ids go to sendAutomaticDoorSms with 1 and 2.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_automatic_door_on:
                sendAutomaticDoorSms(1);
                break;
            case R.id.btn_automatic_door_off:
                sendAutomaticDoorSms(2);
                break;
            case R.id.btn_automatic_door__interval_30:
                sendAutomaticDoorTimeSms(2);
                break;
            case R.id.btn_automatic_door_interval_1:
                sendAutomaticDoorTimeSms(1);
                break;
        }
    }
}
