/*
 * Shows thirteen channel tiles in a two-column staggered grid and updates stored channel state
 * from incoming SMS replies. initRecycler builds the tile list once per view and hands it to a
 * ChannelAdapter kept in a field. The SMS receiver is registered in onResume and removed in
 * onPause. It filters messages by the sender number saved in SharePref. It writes "channel<id>"
 * and "pb<id>" flags, posts a notification through notif, and asks the shared adapter to redraw.
 */
package com.example.ramin.sdrmcms.fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;
import com.example.ramin.sdrmcms.adapter.ChannelAdapter;
import com.example.ramin.sdrmcms.custom.CustomSharePreferences;
import com.example.ramin.sdrmcms.model.ChannelModel;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends Fragment {
    ChannelAdapter adapter;
    RecyclerView rv;
    CustomSharePreferences pref;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment framework adds the
        // returned view to the container itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_channel, container, false);
        initViews(view);
        return view;

    }

    private void initViews(View view) {
        initRecycler(view);
    }

    private void initRecycler(View view) {
        pref = new CustomSharePreferences(getContext());
        List<ChannelModel> list = new ArrayList<>();
        // The flag only changes the eighth tile's title: with it set, titles run "1".."7", "8ac",
        // "9".."13"; without it, "1".."13".
        if (pref.getBoolean("ll_chanell8", false)) {
            // The loop runs for i = 1 to 13, giving exactly thirteen models. Each one starts with
            // channel state false and its progress indicator shown.
            for (int i = 1; i < 14; i++) {
                if (i != 8) {
                    ChannelModel model = new ChannelModel();
                    model.setChannelstate(false);
                    model.setTitle("" + i);
                    model.setProgressState(true);
                    list.add(model);
                } else {
                    ChannelModel model = new ChannelModel();
                    model.setChannelstate(false);
                    model.setTitle(i + "ac");
                    model.setProgressState(true);
                    list.add(model);
                }
            }
        } else {
            for (int i = 1; i < 14; i++) {
                ChannelModel model = new ChannelModel();
                model.setChannelstate(false);
                model.setTitle(
                        "" + i);
                model.setProgressState(true);
                list.add(model);
            }
        }
        rv = view.findViewById(R.id.rv_channel);
        adapter = new ChannelAdapter(list, getContext());
        // Two columns laid out vertically, so thirteen tiles fill six full rows and one half row.
        rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv.setAdapter(adapter);
    }
    /**
     * Matches the system SMS-received broadcast. The filter is paired with the receiver in
     * onResume.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    // Handles channel status replies ("channel ... <id> on|off") sent from the configured device number.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Holds no state of its own here; each read and write passes a Context along with the key.
        SharePref sharePref = new SharePref();


        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                // Each entry of the "pdus" extra is one raw PDU byte array. A multi-part SMS
                // arrives as several PDUs that are handled one by one below.
                Object[] pdus = (Object[]) bundle.get("pdus");

                final SmsMessage[] msgs = new SmsMessage[pdus.length];


                for (int i = 0; i < msgs.length; i++) {

                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    String originalAddress = msgs[i].getOriginatingAddress();

                    // The saved number is read again for every PDU. The comparison below is exact
                    // string equality, so the sender address must match the stored format
                    // character for character.
                    String phoneNumber = sharePref.getString(context, "phone_number", "+989");

                    if (originalAddress.equals(phoneNumber)) {

                        String message = msgs[i].getMessageBody();

                        // Lower-casing makes "Channel x 3 ON" and "channel x 3 on" equivalent.
                        // Splitting on a single space means doubled spaces create empty tokens
                        // that shift the word positions.
                        String[] MessageParts = message.toLowerCase().split(" ");

                        // The first word must be "channel" and at least four words must exist. The
                        // second word is never read and the third is taken as the channel id. For
                        // example, "channel no 3 on" gives id "3", notif("3","ON"), channel3=true
                        // and pb3=false.
                        if (MessageParts.length >= 4 && MessageParts[0].equals("channel")) {


                            String Channel = MessageParts[2];

                            // Any fourth word other than "on" counts as off.
                            if (MessageParts[3].equals("on")) {

                                notif(Channel, "ON");

                                sharePref.setBoolean(context,"channel" + Channel, true);

                                sharePref.setBoolean(getContext(),"pb" + Channel, false);


                            } else {

                                notif(Channel, "OFF");

                                sharePref.setBoolean(context,"channel" + Channel, false);
                                sharePref.setBoolean(context,"pb" + Channel, false);

                            }

                            // Redraws every tile after a recognised reply; the adapter exists
                            // because the receiver is only registered after the view is created.
                            adapter.notifyDataSetChanged();


                        }


                    }
                }


            }
        }
    };








    @Override
    public void onResume() {
        super.onResume();

        adapter.notifyDataSetChanged();


        // The receiver is registered here and unregistered in onPause, so replies are handled only
        // while the fragment is resumed. Unregistering a receiver that was never registered throws
        // IllegalArgumentException, so the two calls must stay paired.
        getActivity().registerReceiver(receiver, filter);

    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(receiver);

    }
    public void notif(String id, String state) {

        // The tap intent reopens the hosting activity's own class. It copies that activity's "id"
        // extra so the reopened screen gets the same value.
        Intent i = new Intent(getContext(), getActivity().getClass());
        i.putExtra("id", getActivity().getIntent().getStringExtra("id"));

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(

                getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {


            // The text joins the parts without spaces, so id "3" and "ON" give "Channel3ON".
            notification = new NotificationCompat.Builder(getContext())

                    .setContentText("Channel" + id + state)

                    .setContentTitle("SDR")

                    .setSmallIcon(R.drawable.splash)

                    .setSound(Uri.parse("android.resource://com.example.ramin.sdrmcms/raw/happyjump"))

                    .setTicker("Channel" + id + state).setContentIntent(pendingIntent);

        }

        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 10 makes each new channel notification replace the previous one instead of
        // stacking.
        nm.notify(10, notification.build());

    }

    /**
     * Paired string constants, one _ON and one _OFF value for each channel name from ONE to
     * THIRTEEN, all beginning with a comma.
     */
    public static final String XY = "Xy,";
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


    public static final String CHANNEL_SEVEN_ON = ",os07P";
    public static final String CHANNEL_SEVEN_OFF = ",os07n";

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
}
