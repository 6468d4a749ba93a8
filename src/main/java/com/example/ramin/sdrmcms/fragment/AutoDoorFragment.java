/*
 * Lets the user switch a remote auto door by SMS and shows its last confirmed state as an icon. A
 * tap reads the stored "auto_door" flag and sendSms asks for the opposite state, shows the
 * progress bar and marks a request as pending. The stored state changes only when the registered
 * receiver gets a matching reply from the saved phone number. The receiver then stores the new
 * state, clears the pending flag, updates the icon and posts a notification. The receiver is
 * registered in onResume and unregistered in onPause, so replies are handled only while the
 * fragment is resumed.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.CardView;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class AutoDoorFragment extends Fragment {

    /**
     * Made visible by sendSms and hidden again by the receiver when a reply arrives.
     */
    SmoothProgressBar pb;
    ImageView ivAutoDoor;
    CardView cvAutoDoor;
    TextView tvAutoDoor;
    SharePref sharePref;

    /**
     * A command is XY, then the stored password, then one of the two suffixes; with the default
     * password "1234" an open request reads "Xy,1234,ad01p".
     */
    static final String XY = "Xy,";
    static final String AUTO_DOOR_OPEN = ",ad01p";
    static final String AUTO_DOOR_CLOSE = ",ad01n";

    public AutoDoorFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_auto_door, container, false);
        ivAutoDoor = v.findViewById(R.id.iv_autodoor_icon);
        pb = v.findViewById(R.id.pb_auto_door);
        cvAutoDoor = v.findViewById(R.id.btn_auto_door);
        sharePref = new SharePref();

        // Sets the icon once at creation; later changes come from the receiver or from
        // updateImageView in onResume.
        Boolean autoDoor = sharePref.getBoolean(getContext(), "auto_door", true);
        if (autoDoor) {
            ivAutoDoor.setImageDrawable(getResources().getDrawable(R.drawable.dooropen));
        } else {
            ivAutoDoor.setImageDrawable(getResources().getDrawable(R.drawable.doorclose));
        }


        //click listener for auto door change
        cvAutoDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again on every tap because the receiver may have changed it
                // since creation. A stored open or unset state sends a close request and a closed
                // one sends open. The icon itself does not change here.
                Boolean autoDoor = sharePref.getBoolean(getContext(), "auto_door", true);
                if (autoDoor) {
                    sendSms(1, false);
                } else {
                    sendSms(1, true);
                }

            }
        });


        return v;
    }


    /**
     * Send sms to change auto door state
     *
     * @param id     request id (not used)
     * @param action true for open and false for close auto door
     */
    public void sendSms(int id, Boolean action) {
        pb.setVisibility(View.VISIBLE);
        SharePref sharePref = new SharePref();
        // When nothing is saved, the password reads as "1234" and the number as "+989".
        String password = sharePref.getString(getContext(), "password", "1234");
        String strNumber = sharePref.getString(getContext(), "phone_number", "+989");

        // Sends only when the saved number differs from the default and is exactly 13 characters
        // long; otherwise a toast is shown and nothing is stored.
        if (!strNumber.equals("+989") && strNumber.length() == 13) {
            if (action) {
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(strNumber, null, XY + password + AUTO_DOOR_OPEN, null, null);
                // "pbauto" marks a request as awaiting a reply, and the receiver sets it back to
                // false. Sending never changes "auto_door" itself.
                sharePref.setBoolean(getContext(), "pbauto", true);
            } else {
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(strNumber, null, XY + password + AUTO_DOOR_CLOSE, null, null);
                sharePref.setBoolean(getContext(), "pbauto", true);
            }
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.pleaseInsertCorrectNumber), Toast.LENGTH_LONG).show();
        }

    }


    public void notif() {
        // Tapping the notification relaunches the hosting activity's own class with the "id" extra
        // it was started with. Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent
        // and refreshes its extras.
        Intent i = new Intent(getContext(), getActivity().getClass());
        i.putExtra("id", getActivity().getIntent().getStringExtra("id"));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        SharePref sharePref = new SharePref();
        // Here an unset flag reads as false and is reported as Close.
        Boolean autoDoor = sharePref.getBoolean(getContext(), "auto_door", false);
        String state;
        if (autoDoor) {
            state = "Open";
        } else {
            state = "Close";
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setContentText("Auto Door Is " + state)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                .setTicker("Auto door is " + state)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 10 replaces any earlier notification this app posted with the same id, including
        // those from the settings fragment.
        notificationManager.notify(10, builder.build());

    }


    /**
     * Needs the fragment's view to exist, as it does by onResume. With no stored state the icon
     * shows open, as in onCreateView.
     */
    public void updateImageView() {
        //refresh the icon from the stored auto door state
        View view = getView();
        SharePref sharePref = new SharePref();
        Boolean autoDoor = sharePref.getBoolean(getContext(), "auto_door", true);
        view.findViewById(R.id.iv_autodoor_icon);
        if (autoDoor) {
            ivAutoDoor.setImageDrawable(getResources().getDrawable(R.drawable.dooropen));
        } else {
            ivAutoDoor.setImageDrawable(getResources().getDrawable(R.drawable.doorclose));

        }
    }

    //Receive sms for auto door
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    /**
     * onReceive runs on the main thread for each incoming SMS while registered. It touches pb and
     * ivAutoDoor directly because it is registered only between onResume and onPause, after the
     * views exist.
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
                    // Only messages whose sender string equals the saved number exactly are
                    // handled; all others are ignored.
                    if (originalAddress.equals(sharePref.getString(context, "phone_number", "+989"))) {

                        String message = msgs[i].getMessageBody();
                        // The body is lowercased and split on single spaces. "Auto door is Open"
                        // gives auto, door, is, open: there are more than 3 parts, the first is
                        // "auto" and the fourth is "open", so the open branch runs. Any other
                        // fourth word is taken as closed.
                        String[] MessageParts = message.toLowerCase().split(" ");

                        if (MessageParts.length > 3 && MessageParts[0].equals("auto")) {

                            if (MessageParts[3].equals("open")) {
                                sharePref.setBoolean(context, "auto_door", true);
                                sharePref.setBoolean(getContext(), "pbauto", false);
                                pb.setVisibility(View.INVISIBLE);
                                ivAutoDoor.setImageDrawable(getResources().getDrawable(R.drawable.dooropen));
                            } else {
                                sharePref.setBoolean(context, "auto_door", false);
                                sharePref.setBoolean(context, "pbauto", false);
                                ivAutoDoor.setImageDrawable(getResources().getDrawable(R.drawable.doorclose));
                                pb.setVisibility(View.INVISIBLE);
                            }
                            // A failure while notifying is only logged, so the state and icon
                            // updated above are kept.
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
        //Register BroadcastReceiver
        //to receive incoming sms
        updateImageView();

        // The icon is refreshed from storage before registering, because a reply that arrives
        // while the receiver is unregistered is not handled here.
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
