/*
 * Lets the user switch a remote device's theft system and four-channel remote on or off by SMS,
 * and updates the screen from the device's SMS replies. A tap shows a progress bar and sends a
 * command made of "Xy,", the stored password and a suffix to the stored phone number. A receiver,
 * registered in onResume and unregistered in onPause, reads replies from that same number. It
 * stores the new "security", "4 remote_channel" or "power" flag in SharePref, hides the matching
 * progress bar, redraws the icon and posts a notification.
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
import android.support.v4.content.res.ResourcesCompat;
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

public class SecurityFragment extends Fragment {
    /**
     * Each bar is shown when its card is tapped and hidden only when a matching "channel remote"
     * or "security" reply is received.
     */
    SmoothProgressBar pbAnti,pb4Channel;
    CardView cv4channel;
    ImageView iv4Channel,ivAntiDeft,ivPower;
    TextView tvPower;
    /**
     * Command suffixes, appended after XY and the password; with the default password "1234",
     * switching the theft system on sends "Xy,1234,sp".
     */
    static final String FOUR_CHANNEL_ON = ",rp";
    static final String FOUR_CHANNEL_OFF = ",rn";
    static final String XY = "Xy,";
    static final String THEFT_SYSTEM_ON = ",sp";
    static final String THEFT_SYSTEM_OFF = ",sn";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment manager attaches the returned view itself, so attachToRoot is false and the
        // container only supplies layout parameters.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_security, container, false);
        pbAnti = (SmoothProgressBar) view.findViewById(R.id.pb_anti_deft);
        pb4Channel = (SmoothProgressBar) view.findViewById(R.id.pb_4_channel);
        CardView cvAntiDeft = (CardView) view.findViewById(R.id.btn_anti_deft);
        cv4channel = (CardView) view.findViewById(R.id.btn_4_channel);
        iv4Channel=(ImageView)view.findViewById(R.id.iv_4_channel_icon);
        ivAntiDeft=(ImageView)view.findViewById(R.id.iv_anti_deft_icon);
        tvPower=(TextView)view.findViewById(R.id.tv_power);
        ivPower=(ImageView)view.findViewById(R.id.iv_power_icon);
        final SharePref sharePref = new SharePref();
        // The icons start from the stored flags; security defaults to unlocked and the
        // four-channel remote to active when nothing is stored yet.
        Boolean security = sharePref.getBoolean(getContext(),"security",false);
        if (security==true){
            ivAntiDeft.setImageDrawable(getResources().getDrawable(R.drawable.locked));
        }
        else{
            ivAntiDeft.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
        }
        Boolean remote_channel = sharePref.getBoolean(getContext(),"4 remote_channel",true);
        if (remote_channel==true){
            iv4Channel.setImageDrawable(getResources().getDrawable(R.drawable.remoteactive));
        }
        else{
            iv4Channel.setImageDrawable(getResources().getDrawable(R.drawable.remotedeactive));
        }
        // The command sent is the opposite of the stored state, so a tap asks the device to
        // toggle. The stored flag itself changes only when the reply arrives.
        cvAntiDeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pbAnti.setVisibility(View.VISIBLE);
                if (sharePref.getBoolean(getContext(),"security",false)==true){
                    sendSms(4,true);
                }
                else{
                    sendSms(3,true);
                }
            }

        });
        // A stored active remote sends id 1 (FOUR_CHANNEL_OFF); an inactive or unset one sends id
        // 2 (FOUR_CHANNEL_ON).
        cv4channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pb4Channel.setVisibility(View.VISIBLE);
                if(sharePref.getBoolean(getContext(),"4 remote_channel",true)==true) {
                    sendSms(1,true);
                }
                else {
                    sendSms(2,true);
                }
            }
        });

        return view;
    }
    /**
     * Maps id 1 to channel off, 2 to channel on, 3 to theft system on and 4 to theft system off;
     * any other id sends nothing. Any exception is caught and only printed, so a failed send
     * leaves the progress bar visible with no further message.
     */
    public void sendSms(int id, Boolean state){
try {
    SharePref sharePref = new SharePref();
    String password = sharePref.getString(getContext(),"password","1234");
    String phoneNumber = sharePref.getString(getContext(),"phone_number","+989");
    // The number must differ from the "+989" default and be exactly 13 characters long, for
    // example "+98" followed by ten digits; otherwise only a toast is shown.
    if(phoneNumber.equals("+989") || phoneNumber.length()!=13){
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.pleaseInsertCorrectNumber),Toast.LENGTH_SHORT).show();
    }
    else{
        switch (id){
            case 1:
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(phoneNumber, null, XY+password+FOUR_CHANNEL_OFF, null, null);
                break;
            case 2:
                SmsManager smsManager_2 = SmsManager.getDefault();
                smsManager_2.sendTextMessage(phoneNumber, null, XY+password+FOUR_CHANNEL_ON, null, null);
                break;
            case 3:
                SmsManager smsManager_3 = SmsManager.getDefault();
                smsManager_3.sendTextMessage(phoneNumber, null, XY+password+THEFT_SYSTEM_ON, null, null);
                break;
            case 4:
                SmsManager smsManager_4 = SmsManager.getDefault();
                smsManager_4.sendTextMessage(phoneNumber, null, XY+password+THEFT_SYSTEM_OFF, null, null);
                break;
        }
    }
}
catch (Exception e){
e.printStackTrace();
}

    }

    /**
     * Called after the receiver stores a new "security" value, so the lock icon follows the stored
     * flag rather than the tapped one.
     */
    private void antiDeftChanged() {
        SharePref sharePref = new SharePref();
        boolean security=sharePref.getBoolean(getContext(), "security", false);
        if (security==true) {// security
            ivAntiDeft.setImageDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.locked, null));

        }
        if (security==false) {//unlock
            ivAntiDeft.setImageDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.unlock, null));
        }}
    /**
     * Redraws the channel icon from the stored flag. Here an unset flag counts as inactive, while
     * onCreateView treats it as active.
     */
    private void remoteChanged() {
        SharePref sharePref = new SharePref();
        boolean remote_channel=sharePref.getBoolean(getContext(), "4 remote_channel", false);
        if (remote_channel==true) {
            iv4Channel.setImageDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.remoteactive, null));

        }
        if (remote_channel==false) {
            iv4Channel.setImageDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.remotedeactive, null));
        }}
    /**
     * Sets both the power icon and its text from the "power" flag, which is true until a "power is
     * not connected" reply stores false. onResume calls it so the screen matches the stored value
     * each time the fragment returns.
     */
    private void powerChanged() {
        SharePref sharePref = new SharePref();
        boolean power=sharePref.getBoolean(getContext(), "power", true);
        if (power==true) {
            ivPower.setImageDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.powerconnected, null));
            tvPower.setText(R.string.power_is_connected);
        }
        if (power==false) {//unplugged
            ivPower.setImageDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.powerdesconnected, null));
            tvPower.setText(R.string.power_is_not_connected);
        }
    }
    /**
     * Posts the lowercased power reply as the notification text. Tapping it reopens the hosting
     * activity's class with the same "id" extra the activity was started with.
     */
    public void notifpower(String body)
    {
        Intent i=new Intent(getContext(), getActivity().getClass());
        i.putExtra("id", getActivity().getIntent().getStringExtra("id"));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras with the current "id" on each call.
        PendingIntent pendingIntent=PendingIntent.getActivity(getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder=new NotificationCompat.Builder(getContext())
                .setContentText(body)
                .setContentTitle("SDR")
                .setSmallIcon(R.drawable.splash)
                .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                .setTicker(body)
                .setContentIntent(pendingIntent)
                ;
        NotificationManager notificationManager = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 10 is shared with notif, so each new notification replaces the previous
        // one instead of stacking.
        notificationManager.notify(10,builder.build());

    }
    /**
     * number "1" gives the four-channel text and any other value the theft-system text; mode is
     * the raw word taken from the reply, such as "on" or "off".
     */
    public void notif(String number,String mode)
    {
        Intent i=new Intent(getContext(), getActivity().getClass());
        i.putExtra("id", getActivity().getIntent().getStringExtra("id"));
        // FLAG_ACTIVITY_NEW_TASK is set on this intent only; notifpower's intent does not carry
        // it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent= PendingIntent.getActivity(getContext(),0,i,PendingIntent.FLAG_UPDATE_CURRENT);
        if(number.equals("1")) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                    .setContentText("4 Channel" + mode)
                    .setContentTitle("SDR")
                    .setSmallIcon(R.drawable.splash)
                    .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                    .setTicker("4 Channel" + mode)
                    .setContentIntent(pendingIntent)
                    ;
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(10, builder.build());
        }

        else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                    .setContentText("Theft System is " + mode)
                    .setContentTitle("SDR")
                    .setSmallIcon(R.drawable.splash)
                    .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))
                    .setTicker("Theft System Is " + mode)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(10, builder.build());
        }

    }
    @Override
    public void onResume() {

        // The receiver is registered here and unregistered in onPause, so replies are processed
        // only while the fragment is resumed.
        getActivity().registerReceiver(receiver,filter);

        super.onResume();
        powerChanged();
    }

    /**
     * Runs for every SMS_RECEIVED broadcast but acts only on messages whose sender address equals
     * the stored phone number exactly.
     */
    private BroadcastReceiver receiver =new BroadcastReceiver() {
        SharePref sharePref=new SharePref();
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle =intent.getExtras();
            if (bundle!=null){
                // "pdus" holds one raw byte array per message part. Each part is turned into an
                // SmsMessage and parsed on its own.
                Object []pdus=(Object[])bundle.get("pdus");
                SmsMessage[] msgs=new SmsMessage[pdus.length];
                for (int i=0;i<msgs.length;i++){
                    msgs[i]=SmsMessage.createFromPdu((byte[])pdus[i]);
                    String originalAddress=msgs[i].getOriginatingAddress();
                    if(originalAddress.equals(sharePref.getString(context,"phone_number","+989"))){
                        String message = msgs[i].getMessageBody();
                        String lowerCaseMessage = message.toLowerCase();
                        // Words are split on single spaces after lowercasing, so "4 Channel Remote
                        // ON" becomes ["4","channel","remote","on"] and gives mode 1 with state
                        // "on".
                        String []MessageParts = lowerCaseMessage.split(" ");
                        int mode =0;
                        // Mode 1 needs at least four words so that MessageParts[3] exists in the
                        // switch below.
                        if(MessageParts.length > 3 && MessageParts[1].equals("channel")&&MessageParts[2].equals("remote")){
                            mode=1;}
                        // Mode 2 needs only the second word to be "security"; the first word
                        // carries the state, so "on security ..." gives mode 2 with state "on".
                        if(MessageParts.length > 1 && MessageParts[1].equals("security")){
                            mode=2;
                        }
                        // An exact "power is connected" prefix stores true. The "not connected"
                        // form has "not" as its third word and so cannot match this check.
                        if (MessageParts.length > 2 && MessageParts[0].equals("power")&&MessageParts[1].equals("is")&&MessageParts[2].equals("connected")) {
                            sharePref.setBoolean(context, "power", true);
                            powerChanged();
                            // Building the notification is wrapped so any exception is only
                            // printed, and the channel or security handling below still runs for
                            // the same message.
                            try{
                                notifpower(lowerCaseMessage);}
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if (MessageParts.length > 3 && MessageParts[0].equals("power")&&MessageParts[1].equals("is")&&MessageParts[2].equals("not")&&MessageParts[3].equals("connected")) {
                            sharePref.setBoolean(context, "power", false);
                            powerChanged();
                            try{
                                notifpower(lowerCaseMessage);}
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        switch (mode){
                            case 1:
                                // Any word other than "on", such as "off", stores the remote as
                                // inactive.
                                String State = MessageParts[3];
                                if (State.equals("on")) {
                                    // The flag is stored before remoteChanged runs, because that
                                    // method reads the icon state back from SharePref.
                                    sharePref.setBoolean(context, "4 remote_channel", true);
                                    pb4Channel.setVisibility(View.INVISIBLE);
                                    remoteChanged();
                                } else {
                                    sharePref.setBoolean(context, "4 remote_channel", false);
                                    pb4Channel.setVisibility(View.INVISIBLE);
                                    remoteChanged();
                                }
                                try{
                                notif("1",State);}
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                break;
                            case 2:
                                String state= MessageParts[0];
                                if (state.equals("on")) {
                                    // As in case 1, the flag is written before antiDeftChanged
                                    // rereads it. Any first word other than "on" unlocks.
                                    sharePref.setBoolean(getContext(),"security",true);
                                    pbAnti.setVisibility(View.INVISIBLE);
                                    antiDeftChanged();
                                }
                                else {
                                    pbAnti.setVisibility(View.INVISIBLE);
                                       sharePref.setBoolean(getContext(),"security",false);
                                    antiDeftChanged();
                                }
                                try{
                                notif("2",state);}
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                break;}
                    }
                }
            }
        }
    };
    /**
     * Matches incoming-SMS broadcasts; the receiver is registered with it in onResume.
     */
    IntentFilter filter=new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    @Override
    public void onPause(){
        // Pairs with the registration in onResume. Without it the receiver stays registered on the
        // activity while the fragment is paused.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }
}
