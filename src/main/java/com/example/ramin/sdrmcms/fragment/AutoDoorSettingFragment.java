/*
 * Sends automatic door settings to a remote device by SMS and shows a progress bar for each kind
 * of request until a reply arrives. One pair of buttons calls sendAutomaticDoorSms and the other
 * calls sendAutomaticDoorTimeSms. Each send stores a value and a pending flag in SharePref and
 * shows the matching progress bar. The receiver is registered in onResume and unregistered in
 * onPause. It parses replies from the saved number, stores the confirmed value, clears the pending
 * flag, refreshes that bar and posts the reply text as a notification. onResume also sets both
 * bars from the stored pending flags, so a request still awaiting a reply keeps its bar shown when
 * the fragment returns.
 */
package com.example.ramin.sdrmcms.fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;
import com.example.ramin.sdrmcms.activity.ActivityMainFragment;

public class AutoDoorSettingFragment extends Fragment {
    Button btnAutoDoorEnableOn;
    Button btnAutoDoorEnableOff;
    Button btnTimeAutoDoor30;
    Button btnTimeAutoDoor1Min;
    /**
     * This prefix starts every command, followed by the stored password and a command suffix, as
     * in "Xy,1234,adop" with the default password.
     */
    private static final String XY = "Xy,";


    public AutoDoorSettingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_door_setting, container, false);
        // The root view must be focusable in touch mode and hold focus to receive key events, so
        // that the back key reaches the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back on key down opens ActivityMainFragment with id "5", pops this fragment
                    // off the back stack and consumes the event. Key up and every other key return
                    // false, so default handling applies.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Intent intent = new Intent(getActivity().getBaseContext(), ActivityMainFragment.class);
                        intent.putExtra("id","5");
                        startActivity(intent);
                        getActivity().getSupportFragmentManager().popBackStack();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });


        //Automatic door on button
        btnAutoDoorEnableOn = (Button) view.findViewById(R.id.btn_automatic_door_on);
        //Automatic door off button
        btnAutoDoorEnableOff = (Button) view.findViewById(R.id.btn_automatic_door_off);

        //Automatic door every 30 sec button
        btnTimeAutoDoor30 = (Button) view.findViewById(R.id.btn_automatic_door__interval_30);
        //Automatic door every 1 min button
        btnTimeAutoDoor1Min = (Button) view.findViewById(R.id.btn_automatic_door_interval_1);


        // The ids passed by these listeners pick the switch case in each sender: 1 from the on
        // button and 2 from the off button, then 1 for the one minute button and 2 for the 30
        // second button.
        btnAutoDoorEnableOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAutomaticDoorSms(1);
            }
        });

        btnAutoDoorEnableOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAutomaticDoorSms(2);
            }
        });

        btnTimeAutoDoor1Min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAutomaticDoorTimeSms(1);
            }
        });

        btnTimeAutoDoor30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAutomaticDoorTimeSms(2);
            }
        });

        return view;
    }

    private void sendAutomaticDoorTimeSms(int id) {

        SharePref sharePref = new SharePref();
        String password = sharePref.getString(getContext(), "password", "1234");
        String strNumber = sharePref.getString(getContext(), "phone_number", "+989");

        // The saved number must differ from the default "+989" and be exactly 13 characters long;
        // otherwise only a toast is shown and nothing is stored.
        if (!strNumber.equals("+989") && strNumber.length() == 13) {
            SmsManager smsManager = SmsManager.getDefault();
            // The bar is looked up through getView(), so the fragment's view must exist; clicks
            // come from that view, so it does here.
            ProgressBar pbSetAutoDoorInterval = (ProgressBar) getView().findViewById(R.id.pb_automatic_door_interval);
            // Ids other than 1 or 2 match no case and send nothing.
            switch (id) {
                case 1:
                    smsManager.sendTextMessage(strNumber, null, XY + password + ",ad1m", null, null);
                    sharePref.setBoolean(getContext(), "set_automatic_door_1min", true);
                    // Marks an interval request as pending. updateAutomaticDoorInterval shows the
                    // bar while this is true, and the receiver clears it when a reply arrives.
                    sharePref.setBoolean(getContext(), "pb_set_automatic_door", true);

                    pbSetAutoDoorInterval.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    smsManager.sendTextMessage(strNumber, null, XY + password + ",ad1s", null, null);
                    sharePref.setBoolean(getContext(), "set_automatic_door_30s", false);
                    sharePref.setBoolean(getContext(), "pb_set_automatic_door", true);
                    pbSetAutoDoorInterval.setVisibility(View.VISIBLE);

                    break;
            }
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
        }

    }

    private void sendAutomaticDoorSms(int id) {
        SharePref sharePref = new SharePref();
        String password = sharePref.getString(getContext(), "password", "1234");
        String strNumber = sharePref.getString(getContext(), "phone_number", "+989");

        if (!strNumber.equals("+989") && strNumber.length() == 13) {
            SmsManager smsManager = SmsManager.getDefault();
            ProgressBar pbSetAutomaticDoor = (ProgressBar) getView().findViewById(R.id.pb_automatic_door_seting);

            switch (id) {

                case 1:
                    smsManager.sendTextMessage(strNumber, null, XY + password + ",adop", null, null);

                    // Id 1 sends ",adop" and stores true, and id 2 sends ",adon" and stores false,
                    // both under the same key. The pending flag is set in either case.
                    sharePref.setBoolean(getContext(), "set_automatic_door_setting_", true);
                    sharePref.setBoolean(getContext(), "pb_set_automatic_door_setting_", true);

                    pbSetAutomaticDoor.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    smsManager.sendTextMessage(strNumber, null, XY + password + ",adon", null, null);
                    sharePref.setBoolean(getContext(), "set_automatic_door_setting_", false);
                    sharePref.setBoolean(getContext(), "pb_set_automatic_door_setting_", true);

                    pbSetAutomaticDoor.setVisibility(View.VISIBLE);
                    break;

            }


        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
        }

    }


    public void notif(String message) {
        Intent i = new Intent(getContext(), getActivity().getClass());
        // Tapping the notification relaunches the hosting activity's class without extras. Request
        // code 0 with FLAG_UPDATE_CURRENT shares one pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setContentText(message)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                .setTicker(message)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 10 replaces any earlier notification with that id, so only the latest reply stays
        // shown.
        notificationManager.notify(10, builder.build());

    }



    private void updateAutomaticDoorSetting() {
        SharePref sharePref = new SharePref();
        // An unset flag counts as pending, so the bar shows until a reply has cleared it at least
        // once. For example, with nothing stored, getBoolean returns true and the bar is VISIBLE.
        Boolean pending = sharePref.getBoolean(getContext(), "pb_set_automatic_door_setting_", true);
        ProgressBar pbSetAutomaticDoor = (ProgressBar) getView().findViewById(R.id.pb_automatic_door_seting);
        if (pending) {
            pbSetAutomaticDoor.setVisibility(View.VISIBLE);

        } else {

            pbSetAutomaticDoor.setVisibility(View.INVISIBLE);


        }
    }

    private void updateAutomaticDoorInterval() {
        SharePref sharePref = new SharePref();
        ProgressBar pbSetAutoDoorInterval = (ProgressBar) getView().findViewById(R.id.pb_automatic_door_interval);
        // Uses the same default as updateAutomaticDoorSetting: a flag that was never stored leaves
        // the bar visible.
        Boolean pending = sharePref.getBoolean(getContext(), "pb_set_automatic_door", true);
        if (pending) {
            pbSetAutoDoorInterval.setVisibility(View.VISIBLE);
        } else {
            pbSetAutoDoorInterval.setVisibility(View.INVISIBLE);

        }
    }

    //Receive sms for automatic door settings
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        SharePref sharePref = new SharePref();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Each PDU is decoded and checked separately, so a message split across several
                // PDUs is parsed part by part.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String originalAddress = msgs[i].getOriginatingAddress();
                    // The sender string must equal the saved number exactly.
                    if (originalAddress.equals(sharePref.getString(context, "phone_number", "+989"))) {

                        String message = msgs[i].getMessageBody();
                        message = message.toLowerCase();
                        String[] MessageParts = message.split(" ");


                        // Interval replies need at least five words and must start with "time
                        // auto"; the fifth word picks the stored value. With the words time, auto,
                        // a, b, 1min, the 1min flag is set and the pending flag cleared. Any other
                        // fifth word stores nothing but still refreshes the bar and notifies.
                        if (MessageParts.length > 4 && MessageParts[0].equals("time") && MessageParts[1].equals("auto")) {
                            if (MessageParts[4].equals("1min")) {
                                sharePref.setBoolean(context, "set_automatic_door_1min", true);
                                sharePref.setBoolean(context, "pb_set_automatic_door", false);
                            }

                            if (MessageParts[4].equals("30sec")) {

                                sharePref.setBoolean(context, "set_automatic_door_30s", true);
                                sharePref.setBoolean(context, "pb_set_automatic_door", false);

                            }
                            // updateAutomaticDoorInterval relies on getView(). A failure there or
                            // in notif is only logged, and the values stored above are kept.
                            try {

                                updateAutomaticDoorInterval();
                                notif(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Setting replies need at least three words and must start with "automatic
                        // door". A third word of "on" stores true and "off" stores false, and both
                        // clear the pending flag. Any other third word stores nothing. The two
                        // checks need different first words, so one message matches at most one of
                        // them.
                        if (MessageParts.length > 2 && MessageParts[0].equals("automatic") && MessageParts[1].equals("door")) {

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
                                // The notification shows the lowercased reply text.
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
    public void onResume() {
        //Register BroadcastReceiver
        //to receive incoming sms

        updateAutomaticDoorInterval();
        // Both bars are set from the stored flags before registering, because a reply that arrives
        // while the receiver is unregistered is not handled here.
        updateAutomaticDoorSetting();
        getActivity().registerReceiver(receiver, filter);

        super.onResume();
    }

    /**
     * Unregistering must pair with the registration in onResume, since unregistering a receiver
     * that is not registered throws.
     */
    @Override
    public void onPause() {

        //Unregister the sms BroadcastReceiver

        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }


}
