/*
 * Asks a remote device for its full status by SMS and applies the reply to stored preferences. A
 * tap on the request button sends a text to the number saved under "phone_number" and sets
 * "request" and "pbRequest" to true. While the fragment is resumed, a receiver listens for
 * incoming SMS. A reply from that same number that fits the x/y framing with an 18-character
 * payload sets "pbRequest" to false, hides the progress bar and writes preferences and fields for
 * each payload character. notif can post a notification whose ticker is built from the stored
 * "auto_door" value.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * Parsed state is kept twice: in the Boolean fields below, which live only as long as this
 * instance, and in SharePref keys written by the receiver.
 */
public class RequestAllState extends Fragment {

    View view;
    ImageView btnSendRequest;
    SharePref sharePref;
    SmoothProgressBar pb;
    /**
     * Prefix of every outgoing request; the full body is this prefix, then the stored password,
     * then ",st".
     */
    static final String XY = "Xy,";
    /**
     * Matches the system broadcast for incoming text messages; it is used only by the registration
     * in onResume.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    /**
     * These flags stay null until a reply carries a 0 or 1 at their payload position.
     */
    Boolean powerState;
    Boolean remoteSystemSecurity;
    Boolean systemSecurity;
    Boolean automaticDoor;
    Boolean airCondition;

    /**
     * Channel flags 1 to 13, taken from the message characters at indices 2 to 14 in that order.
     */
    Boolean ch1,ch2,ch3,ch4,ch5,ch6,ch7,ch8,ch9,ch10,ch11,ch12,ch13;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_request_all_state, container, false);
        sharePref = new SharePref();
        // setupViews must run before handleViews, since the listener is attached to the
        // btnSendRequest found by setupViews.
        setupViews();
        handleViews();

        // pb is looked up after the listener is attached; this works because the listener reads pb
        // only when tapped, after onCreateView has returned.
        pb = (SmoothProgressBar) view.findViewById(R.id.pb_request_all_state);



        return view;
    }

    private void handleViews() {

        btnSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is made visible after every tap, including when sendRequestSms only
                // showed the invalid-number toast and sent nothing.
                sendRequestSms();
                pb.setVisibility(View.VISIBLE);

            }
        });


    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // fragment is resumed, so replies that arrive at other times are not parsed here.
        updateProgressBar();
        getActivity().registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that is not currently
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    private void sendRequestSms() {
        // A local instance that shadows the sharePref field.
        SharePref sharePref = new SharePref();
        // "1234" is passed as the default argument for the password lookup; the same pattern gives
        // "+989" for the phone number.
        String password = sharePref.getString(getContext(), "password", "1234");
        String phoneNumber = sharePref.getString(getContext(), "phone_number", "+989");
        // The default "+989" is rejected, and so is any length other than 13 characters: "+98"
        // followed by ten digits (3 + 10 = 13) passes, while "09" followed by nine digits (11
        // characters) shows the toast.
        if (phoneNumber.equals("+989") || phoneNumber.length() != 13) {
            Toast.makeText(getContext(),getContext().getResources().getString(R.string.pleaseInsertCorrectNumber), Toast.LENGTH_LONG).show();
        }
        else {
            SmsManager smsManager = SmsManager.getDefault();
            // Both the sent and delivery intents are null, so nothing reports whether the send
            // worked. With password 1234 the body is "Xy,1234,st".
            smsManager.sendTextMessage(phoneNumber, null, XY + password + ",st", null, null);
            // The receiver later sets "pbRequest" back to false but never touches "request".
            sharePref.setBoolean(getContext(), "request", true);
            sharePref.setBoolean(getContext(), "pbRequest", true);
            updateProgressBar();
        }
    }



    private void updateProgressBar() {


        // Only replaces the sharePref field with a new instance; pb visibility is not changed
        // here, so the bar's state comes from the click listener and the receiver.
        sharePref = new SharePref();

    }

    /**
     * Parses status replies and, for each payload character, writes the matching field and
     * preference keys.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // The receiver's own SharePref instance, separate from the fragment's field.
        SharePref sharePref = new SharePref();
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();        //---get the SMS message passed in---
            SmsMessage[] msgs = null;
            if (bundle != null) {
                //---retrieve the SMS message received---
                Object[] pdus = (Object[]) bundle.get("pdus");
                // One SmsMessage is made per PDU; each is checked and parsed on its own, so a
                // reply split across several PDUs is not joined before parsing.
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String originalAddress = msgs[i].getOriginatingAddress();
                    // The sender must equal the stored number string exactly, so a number stored
                    // in a different format than the one the network reports does not match.
                    if (originalAddress.equals(sharePref.getString(context,"phone_number","+989"))) {
                            // Lowercasing lets a reply written with upper-case X or Y pass the
                            // checks below.
                            String message = msgs[i].getMessageBody().toLowerCase();
                            // For example "xy" + 18 digits + "yx" splits into ["x", the 18 digits,
                            // "x"].
                            String[] MessageParts =  message.split("y");
                            // The 18-character middle part occupies message indices 2 to 19, which
                            // is why the substring calls below run from (2,3) to (19,20); it
                            // cannot contain a y, because split would cut it there.
                            if (MessageParts.length >= 3 && MessageParts[0].equals("x") && MessageParts[1].length() == 18 && MessageParts[2].equals("x")) {
                                // "pbRequest" is set to false and the bar hidden before the
                                // payload is read, on any reply that fits the framing.
                                sharePref.setBoolean(getContext(),"pbRequest",false);
                                pb.setVisibility(View.INVISIBLE);
                                // Each character is tested for 0 and then 1; any other character
                                // leaves that flag and its keys unchanged. Index 2 is the first
                                // payload character, channel 1.
                                if(message.substring(2,3).equals("0")){
                                    ch1 = false;
                                    // "channelN" takes the character's value, and "pbN" is set to
                                    // false whether the channel is on or off.
                                    sharePref.setBoolean(getContext(),"channel1",false);
                                    sharePref.setBoolean(getContext(),"pb1",false);

                                }
                                if(message.substring(2,3).equals("1")){
                                    ch1 = true;
                                    sharePref.setBoolean(getContext(),"channel1",true);
                                    sharePref.setBoolean(getContext(),"pb1",false);
                                }

                                if(message.substring(3,4).equals("0")){
                                    ch2 = false;
                                    sharePref.setBoolean(getContext(),"channel2",false);
                                    sharePref.setBoolean(getContext(),"pb2",false);
                                }
                                if(message.substring(3,4).equals("1")){
                                    ch2 = true;
                                    sharePref.setBoolean(getContext(),"channel2",true);
                                    sharePref.setBoolean(getContext(),"pb2",false);
                                }

                                if(message.substring(4,5).equals("0")){
                                    ch3 = false;
                                    sharePref.setBoolean(getContext(),"channel3",false);
                                    sharePref.setBoolean(getContext(),"pb3",false);
                                }
                                if(message.substring(4,5).equals("1")){
                                    ch3 = true;
                                    sharePref.setBoolean(getContext(),"channel3",true);
                                    sharePref.setBoolean(getContext(),"pb3",false);
                                }

                                if(message.substring(5,6).equals("0")){
                                    ch4 = false;
                                    sharePref.setBoolean(getContext(),"channel4",false);
                                    sharePref.setBoolean(getContext(),"pb4",false);

                                }
                                if(message.substring(5,6).equals("1")){
                                    ch4 = true;
                                    sharePref.setBoolean(getContext(),"channel4",true);
                                    sharePref.setBoolean(getContext(),"pb4",false);

                                }


                                if(message.substring(6,7).equals("0")){
                                    ch5 = false;
                                    sharePref.setBoolean(getContext(),"channel5",false);
                                    sharePref.setBoolean(getContext(),"pb5",false);
                                }
                                if(message.substring(6,7).equals("1")){
                                    ch5 = true;
                                    sharePref.setBoolean(getContext(),"channel5",true);
                                    sharePref.setBoolean(getContext(),"pb5",false);
                                }

                                if(message.substring(7,8).equals("0")){
                                    ch6 = false;
                                    sharePref.setBoolean(getContext(),"channel6",false);
                                    sharePref.setBoolean(getContext(),"pb6",false);
                                }
                                if(message.substring(7,8).equals("1")){
                                    ch6 = true;
                                    sharePref.setBoolean(getContext(),"channel6",true);
                                    sharePref.setBoolean(getContext(),"pb6",false);
                                }


                                if(message.substring(8,9).equals("0")){
                                    ch7 = false;
                                    sharePref.setBoolean(getContext(),"channel7",false);
                                    sharePref.setBoolean(getContext(),"pb7",false);
                                }
                                if(message.substring(8,9).equals("1")){
                                    ch7 = true;
                                    sharePref.setBoolean(getContext(),"channel7",true);
                                    sharePref.setBoolean(getContext(),"pb7",false);
                                }

                                if(message.substring(9,10).equals("0")){
                                    ch8 = false;
                                    sharePref.setBoolean(getContext(),"channel8",false);
                                    sharePref.setBoolean(getContext(),"pb8",false);
                                }
                                if(message.substring(9,10).equals("1")){
                                    ch8 = true;
                                    sharePref.setBoolean(getContext(),"channel8",true);
                                    sharePref.setBoolean(getContext(),"pb8",false);
                                }

                                if(message.substring(10,11).equals("0")){
                                    ch9 = false;
                                    sharePref.setBoolean(getContext(),"channel9",false);
                                    sharePref.setBoolean(getContext(),"pb9",false);
                                }
                                if(message.substring(10,11).equals("1")){
                                    ch9 = true;
                                    sharePref.setBoolean(getContext(),"channel9",true);
                                    sharePref.setBoolean(getContext(),"pb9",false);
                                }

                                if(message.substring(11,12).equals("0")){
                                    ch10 = false;
                                    sharePref.setBoolean(getContext(),"channel10",false);
                                    sharePref.setBoolean(getContext(),"pb10",false);
                                }
                                if(message.substring(11,12).equals("1")){
                                    ch10 = true;
                                    sharePref.setBoolean(getContext(),"channel10",true);
                                    sharePref.setBoolean(getContext(),"pb10",false);
                                }

                                if(message.substring(12,13).equals("0")){
                                    ch11 = false;
                                    sharePref.setBoolean(getContext(),"channel11",false);
                                    sharePref.setBoolean(getContext(),"pb11",false);
                                }
                                if(message.substring(12,13).equals("1")){
                                    ch11 = true;
                                    sharePref.setBoolean(getContext(),"channel11",true);
                                    sharePref.setBoolean(getContext(),"pb11",false);

                                }
                                if(message.substring(13,14).equals("0")){
                                    ch12 = false;
                                    sharePref.setBoolean(getContext(),"channel12",false);
                                    sharePref.setBoolean(getContext(),"pb12",false);
                                }
                                if(message.substring(13,14).equals("1")){
                                    ch12 = true;
                                    sharePref.setBoolean(getContext(),"channel12",true);
                                    sharePref.setBoolean(getContext(),"pb12",false);
                                }
                                if(message.substring(14,15).equals("0")){
                                    ch13 = false;
                                    sharePref.setBoolean(getContext(),"channel13",false);
                                    sharePref.setBoolean(getContext(),"pb13",false);

                                }
                                if(message.substring(14,15).equals("1")){
                                    ch13 = true;
                                    sharePref.setBoolean(getContext(),"channel13",true);
                                    sharePref.setBoolean(getContext(),"pb13",false);

                                }

                                if(message.substring(15,16).equals("0")){
                                    systemSecurity = false;
                                    // Index 15 writes both "security" and "ivs2" with the
                                    // character's value.
                                    sharePref.setBoolean(getContext(),"security",false);
                                    sharePref.setBoolean(getContext(),"ivs2",false);                                }
                                if(message.substring(15,16).equals("1")){
                                    systemSecurity = true;
                                    sharePref.setBoolean(getContext(),"security",true);
                                    sharePref.setBoolean(getContext(),"ivs2",true);
                                }

                                if(message.substring(16,17).equals("0")){
                                    remoteSystemSecurity = false;
                                    // Index 16 writes "4 remote_channel" with the character's
                                    // value through the receiver's context, but "ivs1" with the
                                    // opposite value through getContext().
                                    sharePref.setBoolean(context,"4 remote_channel", false);
                                    sharePref.setBoolean(getContext(),"ivs1", true);


                                }
                                if(message.substring(16,17).equals("1")){
                                    remoteSystemSecurity = true;
                                    sharePref.setBoolean(context, "4 remote_channel", true);
                                    sharePref.setBoolean(getContext(),"ivs1", false);

                                }

                                if(message.substring(17,18).equals("0")){
                                    powerState = false;
                                    // Index 17 is written through the receiver's context, not
                                    // getContext().
                                    sharePref.setBoolean(context,"power", false);

                                }
                                if(message.substring(17,18).equals("1")){
                                    powerState = true;
                                    sharePref.setBoolean(context, "power", true);

                                }

                                if(message.substring(18,19).equals("0")){
                                    automaticDoor = false;
                                    // "auto_door" gets the inverse of the character: 0 stores true
                                    // and 1 stores false. notif reads this key, so a reply with 0
                                    // here gives the "Open" ticker.
                                    sharePref.setBoolean(getContext(),"auto_door",true);

                                }
                                if(message.substring(18,19).equals("1")){
                                    automaticDoor = true;
                                    sharePref.setBoolean(getContext(), "auto_door", false);

                                }

                                if(message.substring(19,20).equals("0")){
                                    airCondition = false;
                                    // Index 19, the last payload character, writes "air condition
                                    // on" with its value and always sets "pb14" to false.
                                    sharePref.setBoolean(getContext(),"air condition on",false);
                                    sharePref.setBoolean(getContext(),"pb14",false);


                                }
                                if(message.substring(19,20).equals("1")){
                                    airCondition = true;
                                    sharePref.setBoolean(getContext(), "air condition on", true);
                                    sharePref.setBoolean(getContext(),"pb14",false);



                                }

                            }






                    }



                }
            }
        }
    };

    private void setupViews() {
        // Must run after view is inflated in onCreateView, since it searches that view.
        btnSendRequest = (ImageView) view.findViewById(R.id.btn_request);
    }



    public void notif(){
        // Targets the hosting activity's class, so tapping the notification opens that activity.
        Intent i  = new Intent(getContext(),getActivity().getClass());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent and
        // refresh its extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(),0,i,PendingIntent.FLAG_UPDATE_CURRENT);
        SharePref sharePref = new SharePref();
        String state;
        // With no stored value the default false applies, giving "Close".
        Boolean autoDoor = sharePref.getBoolean(getContext(),"auto_door",false);
        if (autoDoor) {state = "Open";}
        else {state= "Close";}

        NotificationCompat.Builder notification = new NotificationCompat.Builder(getContext())
                .setContentText("Update All ")
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://com.example.devname.sdrmcms/raw/happyjump"))
                .setTicker("Update All " + state)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 10 means each call replaces the notification already shown instead of
        // adding a new one.
        notificationManager.notify(10,notification.build());
    }
}
