/*
 * Controls thirteen remotely switched channels by text message and keeps their state in SharePref
 * flags. An On button schedules an alarm after the hours and minutes entered for that channel and
 * asks sendSms to text the on command to the stored phone number. An Off button texts the off
 * command, and a Stop button cancels the scheduled alarm. sendSms writes channel{n} and sets
 * pb{n}, so update() shows a progress bar until an SMS from that same number, parsed by the
 * receiver, rewrites the flags and posts a notification. The receiver is registered in onResume
 * and removed in onPause, and both refresh methods need the view built in onCreateView.
 */
package com.example.ramin.sdrmcms.fragment;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.ramin.sdrmcms.AlarmReciever;
import com.example.ramin.sdrmcms.AlarmService;
import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;

import java.util.GregorianCalendar;

/**
 * A support-library Fragment. Every piece of channel state lives in SharePref under the keys
 * channel{n}, pb{n} and alarm_is_running{n}, for n from 1 to 13, so it outlives the view and the
 * fragment instance. The fields hold only views, computed times and one PendingIntent.
 */
public class WaterFragment extends Fragment {
    /**
     * Command suffixes appended to XY plus the stored password. The two digits pick channel 01 to
     * 13. sendSms sends the constants ending in p when state is true and those ending in n when it
     * is false.
     */
    public static final String CHANNEL_ONE_ON = ",os01p";
    public static final String CHANNEL_ONE_OFF = ",os01n";
    public static final String CHANNEL_TWO_ON = ",os02p";
    public static final String CHANNEL_TWO_OFF = ",os02n";
    public static final String CHANNEL_THREE_ON = ",os03p";
    public static final String CHANNEL_THREE_OFF = ",os03n";
    public static final String CHANNEL_FOUR_ON = ",os04p";
    public static final String CHANNEL_FOUR_OFF = ",os04n";
    public static final String CHANNEL_FIVE_ON = ",os05p";
    public static final String CHANNEL_FIVE_OFF = ",os05n";
    public static final String CHANNEL_SIX_ON = ",os06p";
    public static final String CHANNEL_SIX_OFF = ",os06n";
    public static final String CHANNEL_SEVEN_ON = ",os07p";
    public static final String CHANNEL_EIGHT_ON = ",os08p";
    public static final String CHANNEL_EIGHT_OFF = ",os08n";
    public static final String CHANNEL_NINE_ON = ",os09p";
    public static final String CHANNEL_NINE_OFF = ",os09n";
    public static final String CHANNEL_TEN_ON = ",os10p";
    public static final String CHANNEL_TEN_OFF = ",os10n";
    public static final String CHANNEL_ELEVEN_ON = ",os11p";
    public static final String CHANNEL_ELEVEN_OFF = ",os11n";
    public static final String CHANNEL_TWELVE_ON = ",os12p";
    public static final String CHANNEL_TWELVE_OFF = ",os12n";
    public static final String CHANNEL_THIRTEEN_ON = ",os13p";
    public static final String CHANNEL_THIRTEEN_OFF = ",os13n";
    /**
     * Declared after the others, but sendSms case 7 uses it in the same way as every other off
     * suffix.
     */
    public static final String CHANNEL_SEVEN_OFF = ",os07n";
    /**
     * Prefix of every command body. sendSms builds XY + password + suffix, so switching channel 7
     * off sends "Xy," followed by the stored password and then ",os07n".
     */
    public static final String XY = "Xy,";


    /**
     * Absolute wall-clock times in epoch milliseconds. The matching setAlarm case writes
     * alarmTimeN for channel N as the current time plus the entered duration, then hands that
     * value to AlarmManager.
     */
    Long alarmTime;
    Long alarmTime1;
    Long alarmTime2;
    Long alarmTime3;
    Long alarmTime4;
    Long alarmTime5;
    Long alarmTime6;
    Long alarmTime7;
    Long alarmTime8;
    Long alarmTime9;
    Long alarmTime10;
    Long alarmTime11;
    Long alarmTime12;
    Long alarmTime13;


    /**
     * Hour and minute inputs, one pair per channel. onCreateView binds them and the matching case
     * of setAlarm reads them as text.
     */
    EditText etHourCh1, etMinCh1, etHourCh2, etMinCh2, etHourCh3, etMinCh3, etHourCh4, etMinCh4,
            etHourCh5, etMinCh5, etHourCh6, etMinCh6, etHourCh7, etMinCh7, etHourCh8, etMinCh8,
            etHourCh9, etMinCh9, etHourCh10, etMinCh10, etHourCh11, etMinCh11, etHourCh12, etMinCh12,
            etHourCh13, etMinCh13;
    FrameLayout fl;
    /**
     * setAlarm case 1 sets this to the service PendingIntent that channel 1's alarm was scheduled
     * with.
     */
    PendingIntent p1;
    PendingIntent p2;
    PendingIntent p3;
    PendingIntent p4;
    PendingIntent p5;
    PendingIntent p6;
    PendingIntent p7;
    PendingIntent p8;
    PendingIntent p9;
    PendingIntent p10;
    PendingIntent p11;
    PendingIntent p12;
    PendingIntent p13;

    /**
     * Matches the platform broadcast delivered for each incoming text message; receiving it needs
     * the RECEIVE_SMS permission.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

    /**
     * Handles replies from the controlled device. Only messages whose sender equals the stored
     * phone_number are read. A body of at least four space-separated words that starts with
     * "channel" sets that channel's state and clears its progress flag.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // One SharePref instance lives as long as the receiver object, and each call still passes
        // a Context explicitly.
        SharePref sharePref = new SharePref();

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();      //---get the SMS message passed in---
            SmsMessage[] msgs = null;

            // The platform puts the raw PDUs under "pdus" as an Object[]. Any other shape, or a
            // missing bundle, is skipped instead of cast, so such a broadcast changes nothing.
            if (bundle != null && bundle.get("pdus") instanceof Object[]) {           //---retrieve the SMS message received---
                Object[] pdus = (Object[]) bundle.get("pdus");
                // One slot per PDU. Slots whose PDU is not a byte[], or whose parse gives no
                // message or no body, stay as they are and are skipped by the continue statements
                // below.
                msgs = new SmsMessage[pdus.length];

                for (int i = 0; i < msgs.length; i++) {
                    if (!(pdus[i] instanceof byte[]))
                        continue;
                    // createFromPdu(byte[]) parses one PDU on its own. A text sent in several
                    // parts reaches this loop as separate entries, and each part's body is split
                    // and checked by itself.
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    if (msgs[i] == null || msgs[i].getMessageBody() == null)
                        continue;
                    String originalAddress = msgs[i].getOriginatingAddress();
                    // When no number is stored, the lookup falls back to the "+989" placeholder. A
                    // sender is accepted only if its originating address equals the stored string
                    // exactly, leading plus sign included.
                    if (originalAddress != null && originalAddress.equals(sharePref.getString(context, "phone_number", "+989"))) {
                        String message = msgs[i].getMessageBody();
                        // Lower-casing lets "Channel 5 ON" match. Splitting on a single space
                        // means two spaces in a row yield an empty word and shift the later
                        // positions. For example, "channel no 5 on" gives
                        // ["channel","no","5","on"], so Channel is "5" and State is "on"; the
                        // second word is never read.
                        String[] MessageParts = message.toLowerCase().split(" ");
                        if (MessageParts.length >= 4 && MessageParts[0].equals("channel")){
                            String Channel = MessageParts[2];
                            String State = MessageParts[3];
                            // Only the exact word "on" counts as on, and any other fourth word,
                            // such as "off" or "stop", takes the else branch. The channel word is
                            // used as written, so "05" writes the keys channel05 and pb05, while
                            // this class builds its keys from the plain numbers 1 to 13.
                            if (State.equals("on")) {
                                sharePref.setBoolean(context, "channel" + Channel, true);
                                sharePref.setBoolean(getContext(), "pb" + Channel, false);
                            } else {
                                // The reply ends the wait that sendSms started by setting pb{n},
                                // so both branches clear pb{n} and the following update() hides
                                // that channel's bar.
                                sharePref.setBoolean(context, "channel" + Channel, false);
                                sharePref.setBoolean(context, "pb" + Channel, false);
                            }
                            // update() runs before updateImageView(), so an on channel ends with
                            // its bar hidden. The try sits inside the loop, so an exception from
                            // refreshing the views or posting the notification is printed and the
                            // next PDU is still handled.
                            try {
                                update();
                                updateImageView();
                                // Posts a notification titled SDR whose text joins the raw words
                                // with no spaces, for example "Channel5on".
                                notif(Channel, State);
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
     * Inflates fragment_water, binds the 26 duration inputs and gives each channel three buttons.
     * On schedules the alarm and sends the on command, Off sends the off command and Stop cancels
     * the alarm. It registers no receiver and reads no flags to draw the views; onResume does both
     * each time the fragment returns to the foreground.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated through the fragment's own context rather than the inflater passed in.
        // attachToRoot is false because the Fragment adds the returned view to container itself.
        View vf = LayoutInflater.from(getContext()).inflate(R.layout.fragment_water, container, false);
        fl = (FrameLayout) vf.findViewById(R.id.fl);
        // Each channel n has et_hour_chan and et_min_chan in the layout. An id the layout lacks
        // gives null here, and setAlarm then fails when it reads that field's text.
        etHourCh1 = (EditText) vf.findViewById(R.id.et_hour_cha1);
        etMinCh1 = (EditText) vf.findViewById(R.id.et_min_cha1);
        etHourCh2 = (EditText) vf.findViewById(R.id.et_hour_cha2);
        etMinCh2 = (EditText) vf.findViewById(R.id.et_min_cha2);
        etHourCh3 = (EditText) vf.findViewById(R.id.et_hour_cha3);
        etMinCh3 = (EditText) vf.findViewById(R.id.et_min_cha3);
        etHourCh4 = (EditText) vf.findViewById(R.id.et_hour_cha4);
        etMinCh4 = (EditText) vf.findViewById(R.id.et_min_cha4);
        etHourCh5 = (EditText) vf.findViewById(R.id.et_hour_cha5);
        etMinCh5 = (EditText) vf.findViewById(R.id.et_min_cha5);
        etHourCh6 = (EditText) vf.findViewById(R.id.et_hour_cha6);
        etMinCh6 = (EditText) vf.findViewById(R.id.et_min_cha6);
        etHourCh7 = (EditText) vf.findViewById(R.id.et_hour_cha7);
        etMinCh7 = (EditText) vf.findViewById(R.id.et_min_cha7);
        etHourCh8 = (EditText) vf.findViewById(R.id.et_hour_cha8);
        etMinCh8 = (EditText) vf.findViewById(R.id.et_min_cha8);
        etHourCh9 = (EditText) vf.findViewById(R.id.et_hour_cha9);
        etMinCh9 = (EditText) vf.findViewById(R.id.et_min_cha9);
        etHourCh10 = (EditText) vf.findViewById(R.id.et_hour_cha10);
        etMinCh10 = (EditText) vf.findViewById(R.id.et_min_cha10);
        etHourCh11 = (EditText) vf.findViewById(R.id.et_hour_cha11);
        etMinCh11 = (EditText) vf.findViewById(R.id.et_min_cha11);
        etHourCh12 = (EditText) vf.findViewById(R.id.et_hour_cha12);
        etMinCh12 = (EditText) vf.findViewById(R.id.et_min_cha12);
        etHourCh13 = (EditText) vf.findViewById(R.id.et_hour_cha13);
        etMinCh13 = (EditText) vf.findViewById(R.id.et_min_cha13);


        // Plain locals are enough for the On and Off buttons, because their listeners never refer
        // back to the button itself.
        Button btnOn1 = (Button) vf.findViewById(R.id.btn_channel_1_on);
        Button btnOn2 = (Button) vf.findViewById(R.id.btn_channel_2_on);
        Button btnOn3 = (Button) vf.findViewById(R.id.btn_channel_3_on);
        Button btnOn4 = (Button) vf.findViewById(R.id.btn_channel_4_on);
        Button btnOn5 = (Button) vf.findViewById(R.id.btn_channel_5_on);
        Button btnOn6 = (Button) vf.findViewById(R.id.btn_channel_6_on);
        Button btnOn7 = (Button) vf.findViewById(R.id.btn_channel_7_on);
        Button btnOn8 = (Button) vf.findViewById(R.id.btn_channel_8_on);
        Button btnOn9 = (Button) vf.findViewById(R.id.btn_channel_9_on);
        Button btnOn10 = (Button) vf.findViewById(R.id.btn_channel_10_on);
        Button btnOn11 = (Button) vf.findViewById(R.id.btn_channel_11_on);
        Button btnOn12 = (Button) vf.findViewById(R.id.btn_channel_12_on);
        Button btnOn13 = (Button) vf.findViewById(R.id.btn_channel_13_on);
        Button btnOff1 = (Button) vf.findViewById(R.id.btn_channel_1_off);
        Button btnOff2 = (Button) vf.findViewById(R.id.btn_channel_2_off);
        Button btnOff3 = (Button) vf.findViewById(R.id.btn_channel_3_off);
        Button btnOff4 = (Button) vf.findViewById(R.id.btn_channel_4_off);
        Button btnOff5 = (Button) vf.findViewById(R.id.btn_channel_5_off);
        Button btnOff6 = (Button) vf.findViewById(R.id.btn_channel_6_off);
        Button btnOff7 = (Button) vf.findViewById(R.id.btn_channel_7_off);
        Button btnOff8 = (Button) vf.findViewById(R.id.btn_channel_8_off);
        Button btnOff9 = (Button) vf.findViewById(R.id.btn_channel_9_off);
        Button btnOff10 = (Button) vf.findViewById(R.id.btn_channel_10_off);
        Button btnOff11 = (Button) vf.findViewById(R.id.btn_channel_11_off);
        Button btnOff12 = (Button) vf.findViewById(R.id.btn_channel_12_off);
        Button btnOff13 = (Button) vf.findViewById(R.id.btn_channel_13_off);

        // The Stop buttons are final so their listeners can disable them. Nothing in this class
        // enables one again, so once a channel is stopped its Stop button stays disabled until the
        // view is inflated anew.
        final Button btnStopch1 = (Button) vf.findViewById(R.id.btn_stop_ch1);
        final Button btnStopch2 = (Button) vf.findViewById(R.id.btn_stop_ch2);
        final Button btnStopch3 = (Button) vf.findViewById(R.id.btn_stop_ch3);
        final Button btnStopch4 = (Button) vf.findViewById(R.id.btn_stop_ch4);
        final Button btnStopch5 = (Button) vf.findViewById(R.id.btn_stop_ch5);
        final Button btnStopch6 = (Button) vf.findViewById(R.id.btn_stop_ch6);
        final Button btnStopch7 = (Button) vf.findViewById(R.id.btn_stop_ch7);
        final Button btnStopch8 = (Button) vf.findViewById(R.id.btn_stop_ch8);
        final Button btnStopch9 = (Button) vf.findViewById(R.id.btn_stop_ch9);
        final Button btnStopch10 = (Button) vf.findViewById(R.id.btn_stop_ch10);
        final Button btnStopch11 = (Button) vf.findViewById(R.id.btn_stop_ch11);
        final Button btnStopch12 = (Button) vf.findViewById(R.id.btn_stop_ch12);
        final Button btnStopch13 = (Button) vf.findViewById(R.id.btn_stop_ch13);

        // Each Stop listener acts only when alarm_is_running{n} is true. Pressing Stop for a
        // channel whose alarm was never scheduled, or was already stopped, only shows the
        // alarm_not_start toast.
        btnStopch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running1" ,false);
                if (state) {
                    // The same service and request code 10 as the channel 1 case of setAlarm, so
                    // AlarmManager treats it as the same alarm, also after the screen was reopened.
                    Intent intent = new Intent(getContext(), AlarmService.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    am1.cancel(PendingIntent.getService(getContext(), 10, intent, PendingIntent.FLAG_CANCEL_CURRENT));
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    // The flag is cleared only after cancel has been called. The next Stop press
                    // reads it, so a second press shows alarm_not_start instead of cancelling
                    // again.
                    sharePref1.setBoolean(getContext(), "alarm_is_running1", false);
                    btnStopch1.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();

            }
        });
        btnStopch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Channel 2 reads its own flag, alarm_is_running2, which setAlarm case 2 wrote
                // when it scheduled the broadcast alarm.
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running2" ,false);
                if (state) {
                    // Rebuilt with AlarmReciever and request code 2, the pair setAlarm case 2
                    // used, and through getBroadcast to match that PendingIntent type. Extras are
                    // not part of PendingIntent matching, so the title and message this intent
                    // lacks do not matter.
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    PendingIntent p2 = PendingIntent.getBroadcast(getContext(), 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p2);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    // Clearing alarm_is_running2 makes the next Stop 2 press only show a toast
                    // until On 2 schedules a new alarm.
                    sharePref1.setBoolean(getContext(), "alarm_is_running2", false);
                    btnStopch2.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();
            }
        });

        btnStopch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check for channel 3, against the flag setAlarm case 3 writes.
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running3" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    // Request code 3 and AlarmReciever repeat the pair from setAlarm case 3. The
                    // type comes from getBroadcast and the component from the class, so those
                    // three must stay in step if either side changes.
                    PendingIntent p3 = PendingIntent.getBroadcast(getContext(), 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    am1.cancel(p3);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running3", false);
                    btnStopch3.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();
            }
        });

        // Channel 4 follows the same steps: check alarm_is_running4, cancel the broadcast with
        // request code 4, then clear the flag and disable the button.
        btnStopch4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running4" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Matches setAlarm case 4, which used getBroadcast with request code 4 for the
                    // same AlarmReciever class.
                    PendingIntent p4 = PendingIntent.getBroadcast(getContext(), 4, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p4);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running4", false);
                    btnStopch4.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();
            }
        });

        // Channel 5: the alarm is cancelled only if alarm_is_running5 says one was scheduled.
        btnStopch5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running5" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 5 is channel 5's slot. Keeping request codes equal to channel
                    // numbers for channels 2 to 13 is what lets this listener find the alarm
                    // without stored state.
                    PendingIntent p5 = PendingIntent.getBroadcast(getContext(), 5, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p5);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running5", false);
                    btnStopch5.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();
            }
        });

        // Channel 6, keyed by alarm_is_running6 and request code 6.
        btnStopch6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running6" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Same class, type and request code as setAlarm case 6, so this cancels that
                    // channel's pending broadcast alarm.
                    PendingIntent p6 = PendingIntent.getBroadcast(getContext(), 6, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p6);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running6", false);
                    btnStopch6.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();

            }
        });


        // Channel 7 stop. The SMS state in channel7 is left untouched; cancelling the alarm does
        // not switch the channel off.
        btnStopch7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running7" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 7 pairs with setAlarm case 7.
                    PendingIntent p7 = PendingIntent.getBroadcast(getContext(), 7, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p7);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running7", false);
                    btnStopch7.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();
            }
        });

        // Channel 8 stop. It reads and clears only alarm_is_running8, leaving channel8 and pb8 as
        // they are.
        btnStopch8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running8" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 8 pairs with setAlarm case 8's broadcast.
                    PendingIntent p8 = PendingIntent.getBroadcast(getContext(), 8, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p8);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running8", false);
                    btnStopch8.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();
            }
        });
        // Channel 9 stop, same steps as the other broadcast channels.
        btnStopch9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running9" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 9 pairs with setAlarm case 9.
                    PendingIntent p9 = PendingIntent.getBroadcast(getContext(), 9, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p9);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running9", false);
                    btnStopch9.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();

            }
        });

        // Channel 10 stop. On 10 clears alarm_is_running10 itself before calling setAlarm, so this
        // check is true only after setAlarm accepted the input.
        btnStopch10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running10" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Channel 1's alarm also uses request code 10, but it was built with
                    // getService. The PendingIntent type is part of the match, so this broadcast
                    // cancel touches only channel 10's alarm.
                    PendingIntent p10 = PendingIntent.getBroadcast(getContext(), 10, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p10);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running10", false);
                    btnStopch10.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();


            }
        });

        // Channel 11 stop, keyed by alarm_is_running11.
        btnStopch11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running11" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 11 pairs with setAlarm case 11.
                    PendingIntent p11 = PendingIntent.getBroadcast(getContext(), 11, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p11);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running11", false);
                    btnStopch11.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();

            }
        });
        // Channel 12 stop, keyed by alarm_is_running12.
        btnStopch12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running12" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 12 pairs with setAlarm case 12.
                    PendingIntent p12 = PendingIntent.getBroadcast(getContext(), 12, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p12);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running12", false);
                    btnStopch12.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();
            }
        });

        // Channel 13 stop, the last of the thirteen identical listeners; a change to one usually
        // has to be made to all of them.
        btnStopch13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref1 = new SharePref();
                boolean state = sharePref1.getBoolean(getContext(), "alarm_is_running13" ,false);
                if (state) {
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    AlarmManager am1 = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 13 pairs with setAlarm case 13.
                    PendingIntent p13 = PendingIntent.getBroadcast(getContext(), 13, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am1.cancel(p13);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.stoped_alarm), Toast.LENGTH_SHORT).show();
                    sharePref1.setBoolean(getContext(), "alarm_is_running13", false);
                    btnStopch13.setEnabled(false);
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.alarm_not_start), Toast.LENGTH_LONG).show();
            }
        });


        // On is refused while channel1 is already true. The toast text gets the channel number
        // appended directly, for example this_cannel_run followed by "1".
        btnOn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "1", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "1", Toast.LENGTH_LONG).show();
                else {
                    // setAlarm stores alarm_is_running1 itself only when the input passes its
                    // checks.
                    setAlarm(1, true);
                }
            }
        });

        // Channel 2 uses the same gate. When channel2 is false, setAlarm(2, true) checks the
        // inputs, schedules the alarm, has sendSms send the on command and stores
        // alarm_is_running2.
        btnOn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "2", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "2", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(2, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running2", false);
                }
            }
        });
        // Channel 3 On: gated by channel3, then setAlarm(3, true).
        btnOn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "3", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "3", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(3, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running3", false);
                }
            }
        });
        // Channel 4 On: gated by channel4. sendSms sets channel4 to true when it sends, so a
        // second press before an off command only shows the toast.
        btnOn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "4", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "4", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(4, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running4", false);
                }
            }
        });
        // Channel 5 On: gated by channel5, then setAlarm(5, true).
        btnOn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "5", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "5", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(5, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running5", false);
                }

            }
        });
        // Channel 6 On: gated by channel6, then setAlarm(6, true).
        btnOn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "6", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "6", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(6, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running6", false);
                }
            }
        });

        // Channel 7 On: gated by channel7. The receiver can also set channel7 from a device reply,
        // which blocks this button just as a local send does.
        btnOn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "7", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "7", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(7, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running7", false);
                }
            }
        });
        // Channel 8 On: gated by channel8, then setAlarm(8, true).
        btnOn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "8", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "8", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(8, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running8", false);
                }
            }
        });
        // Channel 9 On: gated by channel9, then setAlarm(9, true).
        btnOn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "9", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "9", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(9, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running9", false);
                }
            }
        });

        // Channel 10 On: gated by channel10.
        btnOn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "10", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "10", Toast.LENGTH_LONG).show();
                else {
                    // Channel 10 clears alarm_is_running10 before calling setAlarm. If setAlarm
                    // then rejects the input, the flag stays false and Stop 10 reports that no
                    // alarm was started.
                    sharePref.setBoolean(getContext(), "alarm_is_running10", false);
                    setAlarm(10, true);
                }
            }
        });
        // Channel 11 On: gated by channel11, then setAlarm(11, true).
        btnOn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "11", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "11", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(11, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running11", false);
                }
            }
        });
        // Channel 12 On: gated by channel12, then setAlarm(12, true).
        btnOn12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "12", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "12", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(12, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running12", false);
                }
            }
        });

        // Channel 13 On: gated by channel13, then setAlarm(13, true).
        btnOn13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "13", false))
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_run) + "13", Toast.LENGTH_LONG).show();
                else {
                    setAlarm(13, true);
                    sharePref.getBoolean(getContext(), "alarm_is_running13", false);
                }
            }
        });


        // Off sends only while channel1 is true. It leaves the alarm scheduled by On and
        // alarm_is_running1 as they are, so Stop is still needed to cancel that alarm.
        btnOff1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "1", false))
                    sendSms(1, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "1", Toast.LENGTH_LONG).show();
            }
        });
        // Channel 2 Off: sendSms(2, false) sends the ",os02n" command, sets channel2 to false and
        // pb2 to true.
        btnOff2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "2", false))
                    sendSms(2, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "2", Toast.LENGTH_LONG).show();
            }
        });
        // Channel 3 Off, gated by channel3; when that flag is false only the this_cannel_not_run
        // toast with "3" appears.
        btnOff3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "3", false))
                    sendSms(3, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "3", Toast.LENGTH_LONG).show();
            }
        });
        // Channel 4 Off: the same gate and call, with id 4.
        btnOff4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "4", false))
                    sendSms(4, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "4", Toast.LENGTH_LONG).show();
            }
        });
        // Channel 5 Off: the same gate and call, with id 5.
        btnOff5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "5", false))
                    sendSms(5, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "5", Toast.LENGTH_LONG).show();
            }
        });
        // Channel 6 Off: the same gate and call, with id 6.
        btnOff6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "6", false))
                    sendSms(6, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "6", Toast.LENGTH_LONG).show();
            }
        });

        // Channel 7 Off: sendSms(7, false) uses CHANNEL_SEVEN_OFF.
        btnOff7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "7", false))
                    sendSms(7, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "7", Toast.LENGTH_LONG).show();

            }
        });


        // Channel 8 Off, gated by channel8.
        btnOff8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "8", false))
                    sendSms(8, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "8", Toast.LENGTH_LONG).show();
            }
        });
        // Channel 9 Off, gated by channel9.
        btnOff9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "9", false))
                    sendSms(9, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "9", Toast.LENGTH_LONG).show();
            }
        });
        // Channel 10 Off, gated by channel10. This does not touch the alarm that setAlarm case 10
        // scheduled.
        btnOff10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "10", false))
                    sendSms(10, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "10", Toast.LENGTH_LONG).show();
            }
        });
        // Channel 11 Off, gated by channel11.
        btnOff11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "11", false))
                    sendSms(11, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "11", Toast.LENGTH_LONG).show();
            }
        });
        // Channel 12 Off, gated by channel12.
        btnOff12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "12", false))
                    sendSms(12, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "12", Toast.LENGTH_LONG).show();
            }
        });
        // Channel 13 Off, gated by channel13.
        btnOff13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePref sharePref = new SharePref();
                if (sharePref.getBoolean(getContext(), "channel" + "13", false))
                    sendSms(13, false);
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.this_cannel_not_run) + "13", Toast.LENGTH_LONG).show();
            }
        });
        // The returned view is what getView() later gives to update() and updateImageView().
        return vf;

    }

    /**
     * Schedules the end alarm for channel id, then passes state on to sendSms; ids outside 1 to 13
     * match no case and do nothing. Each case reads its own hour and minute fields, rejects empty
     * or "00"/"00" input with a toast, and computes the end time as now plus the duration. It
     * schedules that time with RTC_WAKEUP and records alarm_is_running{id}. Case 1 targets
     * AlarmService through getService with request code 10. Cases 2 to 13 target AlarmReciever
     * through getBroadcast with a request code equal to the id.
     */
    public void setAlarm(int id, Boolean state) {

        switch (id) {
            case 1: {
                String strHour = etHourCh1.getText().toString();
                String strMin = etMinCh1.getText().toString();
                // The condition rejects an empty field or both fields exactly "00". Because &&
                // binds tighter than ||, the test reads empty(hour) || empty(min) || (hour "00" &&
                // min "00"). For example, "0" and "0" passes and schedules the alarm for the
                // current moment, and "00" and "15" passes as a 15-minute run.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 1)
                        strHour = "00";
                    if (strHour.length() > 1 && strMin.length() == 0)
                        strMin = "00";
                    // A new GregorianCalendar starts at the current time. getTimeInMillis gives
                    // epoch milliseconds, the clock that RTC_WAKEUP measures against.
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime1 = cal.getTimeInMillis();
                    // Worked example: hour "1" and minute "30" give 1 * 3600 * 1000 = 3,600,000
                    // and 30 * 60 * 1000 = 1,800,000. millis is then 5,400,000, and the alarm
                    // fires 90 minutes from now.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    alarmTime1 = alarmTime1 + millis;
                    // The extras id, title, message and tiker reach AlarmService when the alarm
                    // fires. id is sent as a string, here "1".
                    Intent intent = new Intent(getContext(), AlarmService.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 1");
                    intent.putExtra("message", "The first channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the first channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and
                    // refreshes its extras. AlarmManager.set with an equal PendingIntent replaces
                    // the earlier alarm, so scheduling channel 1 again moves its end time instead
                    // of adding a second alarm.
                    p1 = PendingIntent.getService(getContext(), 10
                            , intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    // set() wakes the device at alarmTime1; from API 19 on the system may deliver
                    // the alarm somewhat later than the time asked for.
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime1, p1);
                    // The on command is requested only after the alarm is scheduled. If sendSms
                    // rejects the stored number, the alarm stays scheduled and the next line still
                    // records it as running.
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    // Stop 1 checks this flag before cancelling. It is written on every path that
                    // scheduled an alarm and on no rejected path.
                    sharePref.setBoolean(getContext(), "alarm_is_running"+id,true);

                }
                break;
            }
            case 2: {
                String strHour = etHourCh2.getText().toString();
                String strMin = etMinCh2.getText().toString();
                // Same input rule as channel 1: an empty field, or "00" in both, shows
                // amount_hour_minute and schedules nothing.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Case 2 computes the duration before reading the clock; the order does not
                    // change the result. Example: "2" and "15" give 7,200,000 + 900,000 =
                    // 8,100,000 ms, an end 2 h 15 min from now.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime2 = cal.getTimeInMillis();
                    alarmTime2 = alarmTime2 + millis;
                    // From channel 2 on, the end alarm is a broadcast to AlarmReciever
                    // carrying id, title, message and "tiker" as string extras.
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 2");
                    intent.putExtra("message", "The second channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the second channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 2 through getBroadcast with FLAG_UPDATE_CURRENT. The Stop 2
                    // listener rebuilds the same class, code and type to cancel it.
                    PendingIntent p2 = PendingIntent.getBroadcast(getContext(), 2, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime2, p2);
                    // state is passed through unchanged; every On button calls with true, so this
                    // sends ",os02p".
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
            case 3: {
                String strHour = etHourCh3.getText().toString();
                String strMin = etMinCh3.getText().toString();
                // Channel 3 applies the same rejection rule to its own pair of fields.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Example: "0" and "45" give 0 + 2,700,000 ms, so channel 3 ends 45 minutes
                    // from now.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime3 = cal.getTimeInMillis();
                    alarmTime3 = alarmTime3 + millis;
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 3");
                    intent.putExtra("message", "The Third channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the Third channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 3 keeps channel 3's alarm apart from the other broadcast
                    // channels that target the same AlarmReciever class.
                    PendingIntent p3 = PendingIntent.getBroadcast(getContext(), 3, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime3, p3);
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
            case 4: {
                String strHour = etHourCh4.getText().toString();
                String strMin = etMinCh4.getText().toString();
                // Channel 4 applies the same rejection rule.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Example: "12" and "0" give 43,200,000 + 0 ms, an end twelve hours from now.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime4 = cal.getTimeInMillis();
                    alarmTime4 = alarmTime4 + millis;
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 4");
                    intent.putExtra("message", "The four channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the four channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 4 for channel 4. The extras carry id "4" plus the title and
                    // message shown when this alarm fires.
                    PendingIntent p4 = PendingIntent.getBroadcast(getContext(), 4, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime4, p4);
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
            case 5: {
                String strHour = etHourCh5.getText().toString();
                String strMin = etMinCh5.getText().toString();
                // Channel 5 applies the same rejection rule.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Example: "3" and "5" give 10,800,000 + 300,000 = 11,100,000 ms, 3 h 5 min.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime5 = cal.getTimeInMillis();
                    alarmTime5 = alarmTime5 + millis;
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 5");
                    intent.putExtra("message", "The fifth channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the fifth channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 5. Scheduling again before the end time replaces the pending
                    // alarm, because the PendingIntent is equal.
                    PendingIntent p5 = PendingIntent.getBroadcast(getContext(), 5, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime5, p5);
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
            case 6: {
                String strHour = etHourCh6.getText().toString();
                String strMin = etMinCh6.getText().toString();
                // Channel 6 applies the same rejection rule.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Example: "00" and "90" are accepted as they stand and give 0 + 5,400,000 ms.
                    // Minutes above 59 are not limited, so this is a 90-minute run.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime6 = cal.getTimeInMillis();
                    alarmTime6 = alarmTime6 + millis;
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 6");
                    intent.putExtra("message", "The Sixth channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the Sixth channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 6 for channel 6.
                    PendingIntent p6 = PendingIntent.getBroadcast(getContext(), 6, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime6, p6);
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
            case 7: {
                String strHour = etHourCh7.getText().toString();
                String strMin = etMinCh7.getText().toString();
                // Channel 7 applies the same rejection rule.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Example: "1" and "1" give 3,600,000 + 60,000 = 3,660,000 ms, 61 minutes.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime7 = cal.getTimeInMillis();
                    alarmTime7 = alarmTime7 + millis;
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 7");
                    intent.putExtra("message", "The Seventh channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the Seventh channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 7 for channel 7.
                    PendingIntent p7 = PendingIntent.getBroadcast(getContext(), 7, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime7, p7);
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
            case 8: {
                String strHour = etHourCh8.getText().toString();
                String strMin = etMinCh8.getText().toString();
                // Channel 8 applies the same rejection rule.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Example: "6" and "30" give 21,600,000 + 1,800,000 = 23,400,000 ms, six and a
                    // half hours.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime8 = cal.getTimeInMillis();
                    alarmTime8 = alarmTime8 + millis;
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 8");
                    intent.putExtra("message", "The Eighth channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the Eighth channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 8 for channel 8.
                    PendingIntent p8 = PendingIntent.getBroadcast(getContext(), 8, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime8, p8);
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
            case 9: {
                String strHour = etHourCh9.getText().toString();
                String strMin = etMinCh9.getText().toString();
                // Channel 9 applies the same rejection rule.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Example: "0" and "5" give 300,000 ms, five minutes.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime9 = cal.getTimeInMillis();
                    alarmTime9 = alarmTime9 + millis;
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 9");
                    intent.putExtra("message", "The Ninth channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the Ninth channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 9 for channel 9.
                    PendingIntent p9 = PendingIntent.getBroadcast(getContext(), 9, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime9, p9);
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
            case 10: {
                String strHour = etHourCh10.getText().toString();
                String strMin = etMinCh10.getText().toString();
                // Channel 10 applies the same rejection rule.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Only this case wraps parsing and scheduling in a try. Text that
                    // Integer.parseInt cannot read, such as "1.5", throws NumberFormatException;
                    // it is printed here, and no alarm, SMS or alarm_is_running10 is set.
                    try {
                        // Example: "24" and "0" give 86,400,000 ms, one day.
                        int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                        int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                        int millis = sumHour + sumMin;
                        GregorianCalendar cal = new GregorianCalendar();
                        alarmTime10 = cal.getTimeInMillis();
                        alarmTime10 = alarmTime10 + millis;
                        // Like the other broadcast channels, request code 10 ties this alarm to the
                        // channel 10 stop button.
                        Intent intent = new Intent(getContext(), AlarmReciever.class);
                        intent.putExtra("id", "" + id);
                        intent.putExtra("title", "End Time Channel 10");
                        intent.putExtra("message", "The Tenth channel irrigation was completed");
                        intent.putExtra("tiker", "The end of the Tenth channel time");
                        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                        PendingIntent p10 = PendingIntent.getBroadcast(getContext(), 10, intent
                                , PendingIntent.FLAG_UPDATE_CURRENT);
                        // Channel 1 also uses request code 10, but through getService. The
                        // PendingIntent type is part of the match, so scheduling channel 10 does
                        // not replace channel 1's alarm.
                        am.set(AlarmManager.RTC_WAKEUP, alarmTime10, p10);
                        sendSms(id, state);
                        SharePref sharePref = new SharePref();
                        // Written inside the try, so it is set only when every earlier step in the
                        // block completed.
                        sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 11: {
                String strHour = etHourCh11.getText().toString();
                String strMin = etMinCh11.getText().toString();
                // Channel 11 applies the same rejection rule.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Example: "4" and "20" give 14,400,000 + 1,200,000 = 15,600,000 ms, 4 h 20
                    // min.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime11 = cal.getTimeInMillis();
                    alarmTime11 = alarmTime11 + millis;
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 11");
                    intent.putExtra("message", "The Eleventh channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the Eleventh channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 11 for channel 11.
                    PendingIntent p11 = PendingIntent.getBroadcast(getContext(), 11, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime11, p11);
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
            case 12: {
                String strHour = etHourCh12.getText().toString();
                String strMin = etMinCh12.getText().toString();
                // Channel 12 applies the same rejection rule.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Example: "8" and "0" give 28,800,000 ms, eight hours.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime12 = cal.getTimeInMillis();
                    alarmTime12 = alarmTime12 + millis;
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 12");
                    intent.putExtra("message", "The Twelfth channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the Twelfth channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 12 for channel 12.
                    PendingIntent p12 = PendingIntent.getBroadcast(getContext(), 12, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime12, p12);
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
            case 13: {
                String strHour = etHourCh13.getText().toString();
                String strMin = etMinCh13.getText().toString();
                // Channel 13 applies the same rejection rule.
                if (strHour.equals("") || strMin.equals("") || strHour.equals("00") && strMin.equals("00")) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.amount_hour_minute), Toast.LENGTH_LONG).show();
                } else {
                    if (strHour.equals("") && strMin.length() > 0)
                        strHour = "00";
                    if (strHour.length() > 0 && strMin.length() == 0)
                        strMin = "00";
                    // Example: "0" and "10" give 600,000 ms, ten minutes.
                    int sumHour = Integer.parseInt(strHour) * 3600 * 1000;
                    int sumMin = Integer.parseInt(strMin) * 60 * 1000;
                    int millis = sumHour + sumMin;
                    GregorianCalendar cal = new GregorianCalendar();
                    alarmTime13 = cal.getTimeInMillis();
                    alarmTime13 = alarmTime13 + millis;
                    Intent intent = new Intent(getContext(), AlarmReciever.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("title", "End Time Channel 13");
                    intent.putExtra("message", "The Thirteenth channel irrigation was completed");
                    intent.putExtra("tiker", "The end of the Thirteenth channel time");
                    AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // Request code 13 for channel 13, the highest code any case uses.
                    PendingIntent p13 = PendingIntent.getBroadcast(getContext(), 13, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime13, p13);
                    sendSms(id, state);
                    SharePref sharePref = new SharePref();
                    // As in every case, alarm_is_running13 becomes true only after the alarm is
                    // scheduled and sendSms has been called.
                    sharePref.setBoolean(getContext(), "alarm_is_running" + id, true);
                }
                break;
            }
        }

    }

    /**
     * Texts the command for channel id to the stored phone_number and records the requested state
     * before any reply arrives. The body is XY + stored password + that channel's on or off
     * suffix. After sending, channel{id} becomes state and pb{id} becomes true, and update() shows
     * the channel's progress bar. The SMS receiver later clears pb{id} and may overwrite
     * channel{id}. Ids outside 1 to 13 send nothing and change no flag.
     */
    public void sendSms(int id, Boolean state) {
        SharePref sharePref = new SharePref();
        // "+989" is the value when nothing is stored, and the check below treats it as unset.
        String number = sharePref.getString(getContext(), "phone_number", "+989");
        // getDefault returns the SmsManager for the default subscription, so every command goes
        // out from that one line.
        SmsManager smgr = SmsManager.getDefault();
        // The stored password goes into every command body between XY and the channel suffix.
        String password = sharePref.getString(getContext(), "password", "1234");

        // The number must be exactly 13 characters long, for example a plus sign followed by
        // twelve digits. Anything else, including the default, shows remote_number, sends nothing
        // and leaves every flag unchanged.
        if (number.equals("+989") || number.length() != 13) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
        } else {
            switch (id) {
                case 1:
                    if (state) {
                        // sendTextMessage with null sent and delivery intents reports nothing
                        // back, so this code cannot tell whether the message left the phone. The
                        // flags below are set in either case.
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_ONE_ON, null, null);
                        // channel1 now holds the requested state, which the On and Off buttons
                        // check before acting.
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        // update() re-reads every pb flag, so bars of channels still waiting stay
                        // visible along with this one.
                        update();
                    } else {
                        // The off branch differs only in the suffix; it still sets pb1 to true, so
                        // switching off also waits for a reply.
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_ONE_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 2:
                    if (state) {
                        // Channel 2 on: the body ends with ",os02p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_TWO_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 2 off: the body ends with ",os02n".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_TWO_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 3:
                    if (state) {
                        // Channel 3 on: the body ends with ",os03p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_THREE_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 3 off: the body ends with ",os03n".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_THREE_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 4:
                    if (state) {
                        // Channel 4 on: the body ends with ",os04p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_FOUR_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 4 off: the body ends with ",os04n".
                        smgr.sendTextMessage(number, null,  XY + password +CHANNEL_FOUR_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 5:
                    if (state) {
                        // Channel 5 on: the body ends with ",os05p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_FIVE_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 5 off: the body ends with ",os05n".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_FIVE_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 6:
                    if (state) {
                        // Channel 6 on: the body ends with ",os06p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_SIX_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 6 off: the body ends with ",os06n".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_SIX_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 7:
                    if (state) {
                        // Channel 7 on: the body ends with ",os07p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_SEVEN_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 7 off uses CHANNEL_SEVEN_OFF, the constant declared last.
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_SEVEN_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 8:
                    if (state) {
                        // Channel 8 on: the body ends with ",os08p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_EIGHT_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 8 off: the body ends with ",os08n".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_EIGHT_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 9:
                    if (state) {
                        // Channel 9 on: the body ends with ",os09p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_NINE_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 9 off: the body ends with ",os09n".
                        smgr.sendTextMessage(number, null,  XY + password +CHANNEL_NINE_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 10:
                    if (state) {
                        // Channel 10 on: the body ends with ",os10p", the first suffix whose two
                        // digits are both non-zero.
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_TEN_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 10 off: the body ends with ",os10n".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_TEN_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 11:
                    if (state) {
                        // Channel 11 on: the body ends with ",os11p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_ELEVEN_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 11 off: the body ends with ",os11n".
                        smgr.sendTextMessage(number, null,XY + password +CHANNEL_ELEVEN_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 12:
                    if (state) {
                        // Channel 12 on: the body ends with ",os12p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_TWELVE_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {
                        // Channel 12 off: the body ends with ",os12n".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_TWELVE_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
                case 13:
                    if (state) {
                        // Channel 13 on: the body ends with ",os13p".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_THIRTEEN_ON, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    } else {

                        // Channel 13 off: the body ends with ",os13n".
                        smgr.sendTextMessage(number, null, XY + password +CHANNEL_THIRTEEN_OFF, null, null);
                        sharePref.setBoolean(getContext(), "channel" + id, state);
                        sharePref.setBoolean(getContext(), "pb" + id, true);
                        update();
                    }
                    break;
            }
        }


    }

    /**
     * Posts a notification that reopens the hosting activity. id and state are the raw words taken
     * from the reply SMS, so the text reads like "Channel5on", with no spaces.
     */
    public void notif(String id, String state) {
        // Targets the host activity's own class and copies that activity's "id" extra, so a tap
        // reopens the same screen with the same id.
        Intent i = new Intent(getContext(), getActivity().getClass());
        i.putExtra("id", getActivity().getIntent().getStringExtra("id"));
        // NEW_TASK lets the notification start the activity from outside the app's task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0, as the other sections use: FLAG_UPDATE_CURRENT puts this section's id in it.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // The sound is the raw resource happyjump, addressed through the android.resource scheme
        // with this app's package name. The ticker repeats the content text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setContentText("Channel" + id + state)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                .setTicker("Channel" + id + state)
                .setContentIntent(pendingIntent);
        NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 10 is fixed, so each new reply replaces the previous notification
        // instead of adding another.
        nm.notify(10, builder.build());

    }

    /**
     * Redraws each channel's on/off image from channel{n}. An on channel also hides its progress
     * bar, while an off channel leaves the bar as update() last set it. It needs the fragment's
     * view: getView() is null before onCreateView and after the view is destroyed, and
     * findViewById on null then throws.
     */
    public void updateImageView() {
        SharePref sharePref = new SharePref();
        View v = getView();
        final ProgressBar pb1 = (ProgressBar) v.findViewById(R.id.pb_channel_w_1);
        ProgressBar pb2 = (ProgressBar) v.findViewById(R.id.pb_channel_w_2);
        ProgressBar pb3 = (ProgressBar) v.findViewById(R.id.pb_channel_w_3);
        ProgressBar pb4 = (ProgressBar) v.findViewById(R.id.pb_channel_w_4);
        ProgressBar pb5 = (ProgressBar) v.findViewById(R.id.pb_channel_w_5);
        ProgressBar pb6 = (ProgressBar) v.findViewById(R.id.pb_channel_w_6);
        ProgressBar pb7 = (ProgressBar) v.findViewById(R.id.pb_channel_w_7);
        ProgressBar pb8 = (ProgressBar) v.findViewById(R.id.pb_channel_w_8);
        ProgressBar pb9 = (ProgressBar) v.findViewById(R.id.pb_channel_w_9);
        ProgressBar pb10 = (ProgressBar) v.findViewById(R.id.pb_channel_w_10);
        ProgressBar pb11 = (ProgressBar) v.findViewById(R.id.pb_channel_w_11);
        ProgressBar pb12 = (ProgressBar) v.findViewById(R.id.pb_channel_w_12);
        ProgressBar pb13 = (ProgressBar) v.findViewById(R.id.pb_channel_w_13);


        ImageView iv1 = (ImageView) v.findViewById(R.id.iv_channel_1);
        ImageView iv2 = (ImageView) v.findViewById(R.id.iv_channel_2);
        ImageView iv3 = (ImageView) v.findViewById(R.id.iv_channel_3);
        ImageView iv4 = (ImageView) v.findViewById(R.id.iv_channel_4);
        ImageView iv5 = (ImageView) v.findViewById(R.id.iv_channel_5);
        ImageView iv6 = (ImageView) v.findViewById(R.id.iv_channel_6);
        ImageView iv7 = (ImageView) v.findViewById(R.id.iv_channel_7);
        ImageView iv8 = (ImageView) v.findViewById(R.id.iv_channel_8);
        ImageView iv9 = (ImageView) v.findViewById(R.id.iv_channel_9);
        ImageView iv10 = (ImageView) v.findViewById(R.id.iv_channel_10);
        ImageView iv11 = (ImageView) v.findViewById(R.id.iv_channel_11);
        ImageView iv12 = (ImageView) v.findViewById(R.id.iv_channel_12);
        ImageView iv13 = (ImageView) v.findViewById(R.id.iv_channel_13);
        // "channel" + 1 concatenates to "channel1", the same key sendSms writes as "channel" + id.
        boolean val1 = sharePref.getBoolean(getContext(), "channel" + 1, false);
        // On means the device state is known, so the pending bar is hidden even if pb1 is still
        // true.
        if (val1) {
            iv1.setImageResource(R.drawable.on);
            pb1.setVisibility(View.INVISIBLE);
        } else
            iv1.setImageResource(R.drawable.off);
        boolean val2 = sharePref.getBoolean(getContext(), "channel" + 2, false);
        if (val2) {
            iv2.setImageResource(R.drawable.on);
            pb2.setVisibility(View.INVISIBLE);
        } else
            iv2.setImageResource(R.drawable.off);
        boolean val3 = sharePref.getBoolean(getContext(), "channel" + 3, false);
        if (val3) {
            iv3.setImageResource(R.drawable.on);
            pb3.setVisibility(View.INVISIBLE);
        } else
            iv3.setImageResource(R.drawable.off);
        boolean val4 = sharePref.getBoolean(getContext(), "channel" + 4, false);
        if (val4) {
            iv4.setImageResource(R.drawable.on);
            pb4.setVisibility(View.INVISIBLE);
        } else
            iv4.setImageResource(R.drawable.off);
        boolean val5 = sharePref.getBoolean(getContext(), "channel" + 5, false);
        if (val5) {
            iv5.setImageResource(R.drawable.on);
            pb5.setVisibility(View.INVISIBLE);
        } else
            iv5.setImageResource(R.drawable.off);
        boolean val6 = sharePref.getBoolean(getContext(), "channel" + 6, false);
        if (val6) {
            iv6.setImageResource(R.drawable.on);
            pb6.setVisibility(View.INVISIBLE);
        } else
            iv6.setImageResource(R.drawable.off);
        boolean val7 = sharePref.getBoolean(getContext(), "channel" + 7, false);
        if (val7) {
            iv7.setImageResource(R.drawable.on);
            pb7.setVisibility(View.INVISIBLE);
        } else
            iv7.setImageResource(R.drawable.off);
        boolean val8 = sharePref.getBoolean(getContext(), "channel" + 8, false);
        if (val8) {
            iv8.setImageResource(R.drawable.on);
            pb8.setVisibility(View.INVISIBLE);
        } else
            iv8.setImageResource(R.drawable.off);
        boolean val9 = sharePref.getBoolean(getContext(), "channel" + 9, false);
        if (val9) {
            iv9.setImageResource(R.drawable.on);
            pb9.setVisibility(View.INVISIBLE);
        } else
            iv9.setImageResource(R.drawable.off);
        boolean val10 = sharePref.getBoolean(getContext(), "channel" + 10, false);
        if (val10) {
            iv10.setImageResource(R.drawable.on);
            pb10.setVisibility(View.INVISIBLE);
        } else
            iv10.setImageResource(R.drawable.off);
        boolean val11 = sharePref.getBoolean(getContext(), "channel" + 11, false);
        if (val11) {
            iv11.setImageResource(R.drawable.on);
            pb11.setVisibility(View.INVISIBLE);
        } else
            iv11.setImageResource(R.drawable.off);
        boolean val12 = sharePref.getBoolean(getContext(), "channel" + 12, false);
        if (val12) {
            iv12.setImageResource(R.drawable.on);
            pb12.setVisibility(View.INVISIBLE);
        } else
            iv12.setImageResource(R.drawable.off);
        boolean val13 = sharePref.getBoolean(getContext(), "channel" + 13, false);
        if (val13) {
            iv13.setImageResource(R.drawable.on);
            pb13.setVisibility(View.INVISIBLE);
        } else
            iv13.setImageResource(R.drawable.off);

    }

    /**
     * Shows or hides each channel's progress bar from pb{n}. true, set by sendSms while it waits
     * for the device's reply, makes the bar VISIBLE. false makes it INVISIBLE, so the layout keeps
     * its space. Like updateImageView, it needs getView() to be non-null.
     */
    public void update() {
        View v = getView();
        ProgressBar pb1 = (ProgressBar) v.findViewById(R.id.pb_channel_w_1);
        ProgressBar pb2 = (ProgressBar) v.findViewById(R.id.pb_channel_w_2);
        ProgressBar pb3 = (ProgressBar) v.findViewById(R.id.pb_channel_w_3);
        ProgressBar pb4 = (ProgressBar) v.findViewById(R.id.pb_channel_w_4);
        ProgressBar pb5 = (ProgressBar) v.findViewById(R.id.pb_channel_w_5);
        ProgressBar pb6 = (ProgressBar) v.findViewById(R.id.pb_channel_w_6);
        ProgressBar pb7 = (ProgressBar) v.findViewById(R.id.pb_channel_w_7);
        ProgressBar pb8 = (ProgressBar) v.findViewById(R.id.pb_channel_w_8);
        ProgressBar pb9 = (ProgressBar) v.findViewById(R.id.pb_channel_w_9);
        ProgressBar pb10 = (ProgressBar) v.findViewById(R.id.pb_channel_w_10);
        ProgressBar pb11 = (ProgressBar) v.findViewById(R.id.pb_channel_w_11);
        ProgressBar pb12 = (ProgressBar) v.findViewById(R.id.pb_channel_w_12);
        ProgressBar pb13 = (ProgressBar) v.findViewById(R.id.pb_channel_w_13);
        SharePref sharePref = new SharePref();
        // Missing keys default to false, so on a fresh install every bar is hidden.
        Boolean state1 = sharePref.getBoolean(getContext(), "pb1", false);
        Boolean state2 = sharePref.getBoolean(getContext(), "pb2", false);
        Boolean state3 = sharePref.getBoolean(getContext(), "pb3", false);
        Boolean state4 = sharePref.getBoolean(getContext(), "pb4", false);
        Boolean state5 = sharePref.getBoolean(getContext(), "pb5", false);
        Boolean state6 = sharePref.getBoolean(getContext(), "pb6", false);
        Boolean state7 = sharePref.getBoolean(getContext(), "pb7", false);
        Boolean state8 = sharePref.getBoolean(getContext(), "pb8", false);
        Boolean state9 = sharePref.getBoolean(getContext(), "pb9", false);
        Boolean state10 = sharePref.getBoolean(getContext(), "pb10", false);
        Boolean state11 = sharePref.getBoolean(getContext(), "pb11", false);
        Boolean state12 = sharePref.getBoolean(getContext(), "pb12", false);
        Boolean state13 = sharePref.getBoolean(getContext(), "pb13", false);

        if (state1) {
            pb1.setVisibility(View.VISIBLE);
        } else pb1.setVisibility(View.INVISIBLE);
        if (state2) {
            pb2.setVisibility(View.VISIBLE);
        } else pb2.setVisibility(View.INVISIBLE);
        if (state3) {
            pb3.setVisibility(View.VISIBLE);
        } else pb3.setVisibility(View.INVISIBLE);
        if (state4) {
            pb4.setVisibility(View.VISIBLE);
        } else pb4.setVisibility(View.INVISIBLE);
        if (state5) {
            pb5.setVisibility(View.VISIBLE);
        } else pb5.setVisibility(View.INVISIBLE);
        if (state6) {
            pb6.setVisibility(View.VISIBLE);
        } else pb6.setVisibility(View.INVISIBLE);
        if (state7) {
            pb7.setVisibility(View.VISIBLE);
        } else pb7.setVisibility(View.INVISIBLE);
        if (state8) {
            pb8.setVisibility(View.VISIBLE);
        } else pb8.setVisibility(View.INVISIBLE);
        if (state9) {
            pb9.setVisibility(View.VISIBLE);
        } else pb9.setVisibility(View.INVISIBLE);
        if (state10) {
            pb10.setVisibility(View.VISIBLE);
        } else pb10.setVisibility(View.INVISIBLE);
        if (state11) {
            pb11.setVisibility(View.VISIBLE);
        } else pb11.setVisibility(View.INVISIBLE);
        if (state12) {
            pb12.setVisibility(View.VISIBLE);
        } else pb12.setVisibility(View.INVISIBLE);
        if (state13) {
            pb13.setVisibility(View.VISIBLE);
        } else pb13.setVisibility(View.INVISIBLE);

    }

    /**
     * Refreshes images and bars first, so flags written while the fragment was paused are shown.
     * It then registers the receiver for the time the fragment is in the foreground;
     * super.onResume runs last here.
     */
    @Override
    public void onResume() {
        // updateImageView runs before update here, the reverse of the receiver's order. A channel
        // that is on and still has pb{n} true therefore ends with its bar visible.
        updateImageView();
        update();
        // Registered on the activity, not the fragment. onPause must unregister the same receiver
        // object from the same activity.
        getActivity().registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregistered with the same receiver object and activity used in onResume, so the
        // activity drops this fragment's SMS handling while it is paused.
        getActivity().unregisterReceiver(receiver);
        super.onPause();

    }
}
