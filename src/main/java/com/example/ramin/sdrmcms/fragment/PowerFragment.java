/*
 * Shows whether the remote device reports power connected, using the stored power flag as the
 * state the screen draws from. The SMS receiver is active between onResume and onPause. It parses
 * replies from the stored number, writes the flag, calls powerChanged to redraw the icon and text,
 * then posts a notification. powerChanged also runs on resume and pause, so the view matches the
 * stored flag whenever it is shown.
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
import android.support.v4.content.res.ResourcesCompat;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;

public class PowerFragment extends Fragment {
    View view;
    ImageView ivPowerState;
    TextView tvPowerState;
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

    /**
     * Registered in onResume and unregistered in onPause, so it only handles replies while this
     * fragment is resumed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        SharePref sharePref = new SharePref();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String originalAddress = msgs[i].getOriginatingAddress();
                    // Only SMS from the stored number are handled; with no saved number the
                    // comparison is against the default +989.
                    if (originalAddress.equals(sharePref.getString(context, "phone_number", "+989"))) {

                        String message = msgs[i].getMessageBody();
                        message = message.toLowerCase();
                        String[] MessageParts = message.split(" ");
                        // Words are matched after lowercasing and splitting on single spaces, with
                        // length checks before indexing. "power is not connected" has not as its
                        // third word, so it fails this test and only the next one sets false.
                        // Trailing words are allowed: "Power is connected now" still matches.
                        if (MessageParts.length > 2 && MessageParts[0].equals("power") && MessageParts[1].equals("is") && MessageParts[2].equals("connected")) {
                            sharePref.setBoolean(context, "power", true);
                            powerChanged();

                            // Wrapped so any exception while posting the notification does not
                            // escape onReceive.
                            try {
                                notif(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (MessageParts.length > 3 && MessageParts[0].equals("power") && MessageParts[1].equals("is") && MessageParts[2].equals("not") && MessageParts[3].equals("connected")) {
                            sharePref.setBoolean(context, "power", false);
                            powerChanged();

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_power, container, false);
        ivPowerState = (ImageView) view.findViewById(R.id.iv_power_connected);
        tvPowerState = (TextView) view.findViewById(R.id.tv_power_state);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Redraws from the stored flag before the receiver is unregistered.
        powerChanged();
        // Registered again in onResume.
        getActivity().unregisterReceiver(receiver);

    }

    @Override
    public void onResume() {
        super.onResume();
        powerChanged();
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * A missing flag reads as true, so before any reply the screen shows power connected. The two
     * ifs cannot both run because power is a primitive boolean.
     */
    private void powerChanged() {
        SharePref sharePref = new SharePref();
        boolean power = sharePref.getBoolean(getContext(), "power", true);

        if(power ) {
            ivPowerState.setImageDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.powerconnected, null));
                tvPowerState.setText(R.string.power_is_connected);
        }

        if (power == false) {
            ivPowerState.setImageDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.powerdesconnected, null));
            tvPowerState.setText(R.string.power_is_not_connected);
        }
    }

    public void notif(String message) {
        Intent i = new Intent(getContext(), getActivity().getClass());
        // The tap intent carries the id extra the hosting activity was started with, so the
        // reopened activity receives the same id. Notification id 10 is the same as in
        // OtherSettingFragment, so each fragment's notification replaces the other's.
        i.putExtra("id", getActivity().getIntent().getStringExtra("id"));
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getContext())
                .setContentText(message)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                .setTicker(message)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(10, notification.build());

    }
}
