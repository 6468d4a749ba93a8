/*
 * Lets the user send control SMS commands to a remote device and react to its replies. Button
 * clicks call sendSystemSms or sendAirConditionSms. These read the stored password and phone
 * number from SharePref, send text of the form XY + password + keyword, and write flags such as
 * pb_reset_system and pb_version. While the fragment is resumed, an SMS receiver checks messages
 * from the stored number, updates the same flags, refreshes the progress bars through
 * updateVersion or updateResetFactory, and posts a notification. Because the flags live in
 * SharePref, onResume can restore the progress bars after the fragment is recreated.
 */
package com.example.ramin.sdrmcms.fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;
import com.example.ramin.sdrmcms.activity.ActivityMainFragment;
import com.example.ramin.sdrmcms.activity.MainActivity;

import java.util.Locale;

public class OtherSettingFragment extends Fragment {

    ProgressBar pbResetFactory, pbGetSystemVersion;
    Button btnResetFactory, btnGetSystemVersion, btnAirConditionOutputOn, btnAirConditionOutputOff, btnRemoteNumber, btnEnglishLanguage, btnPersianLanguage;
    SharePref sharePref;
    EditText etRemoteNumber;

    /**
     * Prefix of every command sent. The full text is XY, then the password, then a comma and a
     * keyword; for example, with password 1234 the version request is XY followed by 1234,version.
     */
    static final String XY = "Xy,";

    /**
     * Handles incoming SMS broadcasts. It is registered in onResume and unregistered in onPause,
     * so replies arriving while the fragment is paused are not handled here and their flags stay
     * unchanged.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // A separate SharePref instance from the fragment's sharePref field, used with the context
        // passed to onReceive.
        SharePref sharePref = new SharePref();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The pdus extra holds one byte array per SMS part. Each part is parsed and
                // checked on its own, so only the first word of each part decides how it is
                // handled.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String originalAddress = msgs[i].getOriginatingAddress();
                    // Only messages whose sender exactly equals the stored number are handled. If
                    // no number is saved, the comparison is against the default +989.
                    if (originalAddress.equals(sharePref.getString(context, "phone_number", "+989"))) {
                        String message = msgs[i].getMessageBody();
                        message = message.toLowerCase();
                        // The body is lowercased and split on single spaces, so the first word
                        // picks the case: model: is taken as the version reply and reset as the
                        // reset reply.
                        String[] MessageParts = message.split(" ");
                        if (MessageParts[0].equals("model:")) {
                            // Clearing pb_version before updateVersion makes it hide the version
                            // progress bar. The try block keeps an exception from updateVersion or
                            // notif from leaving onReceive.
                            sharePref.setBoolean(context, "version", true);
                            sharePref.setBoolean(context, "pb_version", false);
                            try {
                                updateVersion();
                                notif(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (MessageParts[0].equals("reset")) {
                            // Setting pb_reset_system false lets updateResetFactory hide the reset
                            // bar. Emptying phone_number below means later sends fail the
                            // 13-character check until a new number is saved.
                            sharePref.setBoolean(context, "reset_system", true);
                            sharePref.setBoolean(context, "pb_reset_system", false);
                            //delete phone number, once the device's reset reply has been read
                            sharePref.setString(context, "phone_number", "");
                            try {
                                updateResetFactory();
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
    /**
     * Matches the SMS_RECEIVED broadcast; used when the receiver is registered in onResume.
     */
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

    /**
     * Marked API 17 because setTextLocale on the number field needs that level.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, finds the views and wires each button to a send or settings action.
        // The progress bars are looked up again from getView() by the methods that use them.
        View view = inflater.inflate(R.layout.fragment_other, container, false);
        etRemoteNumber = (EditText) view.findViewById(R.id.et_remote_number);
        btnRemoteNumber = (Button) view.findViewById(R.id.btn_remote_number);

        //Process bar
        pbResetFactory = (ProgressBar) view.findViewById(R.id.pb_reset_factory);
        pbGetSystemVersion = (ProgressBar) view.findViewById(R.id.pb_get_system_version);

        // The root view must be focusable and focused to get key events; otherwise the back-key
        // listener below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        sharePref = new SharePref();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key-down opens ActivityMainFragment with id 5 and pops this fragment off
                // the back stack. It returns true so the default back handling does not also run;
                // other keys and key-up events return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Intent intent = new Intent(getActivity().getBaseContext(), ActivityMainFragment.class);
                        intent.putExtra("id", "5");
                        startActivity(intent);

                        getActivity().getSupportFragmentManager().popBackStack();
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });


        // languageLocale gives an English locale, so the number field gets an English text locale
        // whatever language the app uses.
        etRemoteNumber.setTextLocale(languageLocale());

        btnResetFactory = (Button) view.findViewById(R.id.btn_factory_reset);
        btnGetSystemVersion = (Button) view.findViewById(R.id.btn_get_System_version);
        btnAirConditionOutputOff = (Button) view.findViewById(R.id.btn_air_condition_output_off);
        btnAirConditionOutputOn = (Button) view.findViewById(R.id.btn_air_condition_output_on);

        // set Listener

        btnResetFactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id 1 selects the factory reset command in sendSystemSms, and id 2 selects the
                // version request.
                sendSystemSms(1);
            }
        });

        btnGetSystemVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSystemSms(2);
            }
        });


        btnRemoteNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoteNumberClicked();
            }
        });

        btnEnglishLanguage = (Button) view.findViewById(R.id.btn_english_language);
        btnPersianLanguage = (Button) view.findViewById(R.id.btn_persian_language);


        btnEnglishLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches resources to English by setting the default locale and updating the
                // resource configuration. It then restarts MainActivity with CLEAR_TOP so screens
                // are rebuilt, and records the choice in the language_en and language_fa flags.
                String languageToLoad = "en"; // your language
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getContext().getResources().updateConfiguration(config,
                        getContext().getResources().getDisplayMetrics());

                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                sharePref.setBoolean(getContext(), "language_en", true);
                sharePref.setBoolean(getContext(), "language_fa", false);
            }
        });

        btnPersianLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the English button, but with the fa locale and the two language
                // flags reversed.
                String languageToLoad = "fa"; // your language
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getContext().getResources().updateConfiguration(config,
                        getContext().getResources().getDisplayMetrics());

                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                sharePref.setBoolean(getContext(), "language_en", false);
                sharePref.setBoolean(getContext(), "language_fa", true);
            }
        });

        btnAirConditionOutputOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids 1 and 2 select the two air-condition commands in sendAirConditionSms.
                sendAirConditionSms(1);
            }
        });

        btnAirConditionOutputOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAirConditionSms(2);
            }
        });


        return view;
    }

    /**
     * Sends one air-condition command and then opens ActivityMainFragment with id 1. The stored
     * number must not be the default and must be exactly 13 characters; otherwise only a toast is
     * shown. An id other than 1 or 2 passes the check but sends nothing.
     */
    private void sendAirConditionSms(int id) {
        SharePref sharePref = new SharePref();
        String password = sharePref.getString(getContext(), "password", "1234");
        String phoneNumber = sharePref.getString(getContext(), "phone_number", "+989");

        if (!phoneNumber.equals("+989") && phoneNumber.length() == 13) {
            SmsManager smsManager = SmsManager.getDefault();
            switch (id) {
                case 1:
                    // Sent with no sent or delivery callbacks, using the stored password or the
                    // default 1234. The flags are written before the activity is started; case 2
                    // also sets pb_ll_aircondition.
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + ",acop", null, null);
                    sharePref.setBoolean(getContext(), "ll_aircondition", true);
                    sharePref.setBoolean(getContext(), "ll_chanell8", false);
                    Intent intent = new Intent(getActivity(), ActivityMainFragment.class);
                    intent.putExtra("id", "1");
                    getContext().startActivity(intent);
                    break;
                case 2:
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + ",acon", null, null);
                    sharePref.setBoolean(getContext(), "ll_aircondition", false);
                    sharePref.setBoolean(getContext(), "pb_ll_aircondition", true);
                    sharePref.setBoolean(getContext(), "ll_chanell8", true);
                    Intent intent1 = new Intent(getActivity(), ActivityMainFragment.class);
                    intent1.putExtra("id", "1");
                    getContext().startActivity(intent1);
                    break;
            }
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Saves the typed number only when it has at least 13 characters; shorter input shows a
     * not-saved toast. Longer input is saved, but the send methods require exactly 13.
     */
    private void onRemoteNumberClicked() {
        if (etRemoteNumber.getText().equals(null) || etRemoteNumber.getText().equals("+989") || etRemoteNumber.getText().length() < 13) {
            Toast.makeText(getContext(), R.string.remote_number_not_saved, Toast.LENGTH_SHORT).show();
        } else {
            String phoneNumber = String.valueOf(etRemoteNumber.getText());
            Toast.makeText(getContext(), R.string.remote_number_saved, Toast.LENGTH_LONG).show();
            sharePref.setString(getContext(), "phone_number", phoneNumber);
        }
    }

    /**
     * Returns an English locale and, as a side effect, makes it the JVM default locale.
     */
    private Locale languageLocale() {
        String languageToLoad = "en"; // your language
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        return locale;
    }

    /**
     * Sends a system command after the same number check as sendAirConditionSms. Id 1 sends reset,
     * clears all channel and progress flags, and shows the reset bar. Id 2 sends the version
     * request and shows the version bar. The progress flags stay true until the receiver sees the
     * matching reply, which is how onResume restores the bars.
     */
    private void sendSystemSms(int id) {
        SharePref sharePref = new SharePref();
        String password = sharePref.getString(getContext(), "password", "1234");
        String phoneNumber = sharePref.getString(getContext(), "phone_number", "+989");
        if (!phoneNumber.equals("+989") && phoneNumber.length()==13){
            SmsManager smsManager = SmsManager.getDefault();
            // The bars are looked up from getView(), so this needs the fragment's view to exist.
            pbResetFactory = (ProgressBar) getView().findViewById(R.id.pb_reset_factory);
            pbGetSystemVersion = (ProgressBar) getView().findViewById(R.id.pb_get_system_version);
            switch (id) {
                case 1:
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + ",reset", null, null);
                    sharePref.setBoolean(getContext(), "reset_system", true);

                    //clear all data in fragment
                    sharePref.setBoolean(getContext(), "channel1", false);
                    sharePref.setBoolean(getContext(), "channel2", false);
                    sharePref.setBoolean(getContext(), "channel3", false);
                    sharePref.setBoolean(getContext(), "channel4", false);
                    sharePref.setBoolean(getContext(), "channel5", false);
                    sharePref.setBoolean(getContext(), "channel6", false);
                    sharePref.setBoolean(getContext(), "channel7", false);
                    sharePref.setBoolean(getContext(), "channel8", false);
                    sharePref.setBoolean(getContext(), "channel9", false);
                    sharePref.setBoolean(getContext(), "channel10", false);
                    sharePref.setBoolean(getContext(), "channel11", false);
                    sharePref.setBoolean(getContext(), "channel12", false);
                    sharePref.setBoolean(getContext(), "channel13", false);
                    sharePref.setBoolean(getContext(), "pb1", false);
                    sharePref.setBoolean(getContext(), "pb2", false);
                    sharePref.setBoolean(getContext(), "pb3", false);
                    sharePref.setBoolean(getContext(), "pb4", false);
                    sharePref.setBoolean(getContext(), "pb5", false);
                    sharePref.setBoolean(getContext(), "pb6", false);
                    sharePref.setBoolean(getContext(), "pb7", false);
                    sharePref.setBoolean(getContext(), "pb8", false);
                    sharePref.setBoolean(getContext(), "pb9", false);
                    sharePref.setBoolean(getContext(), "pb10", false);
                    sharePref.setBoolean(getContext(), "pb11", false);
                    sharePref.setBoolean(getContext(), "pb12", false);
                    sharePref.setBoolean(getContext(), "pb13", false);
                    sharePref.setBoolean(getContext(), "pbauto", false);
                    sharePref.setBoolean(getContext(), "security", false);
                    sharePref.setBoolean(getContext(), "pbs2", false);

                    //progress bar
                    sharePref.setBoolean(getContext(), "pb_reset_system", false);
                    sharePref.setBoolean(getContext(), "remote_channel", true);
                    sharePref.setBoolean(getContext(), "pbs1", false);
                    sharePref.setBoolean(getContext(), "ivs1", false);
                    pbResetFactory.setVisibility(View.VISIBLE);
                    // This final write wins, so pb_reset_system reads true until a reset reply
                    // clears it.
                    sharePref.setBoolean(getContext(), "pb_reset_system", true);
                    break;
                case 2:
                    smsManager.sendTextMessage(phoneNumber, null, XY + password + ",version", null, null);
                    sharePref.setBoolean(getContext(), "version", true);
                    sharePref.setBoolean(getContext(), "pb_version", true);
                    pbGetSystemVersion.setVisibility(View.VISIBLE);
                    break;
            }
        }else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.remote_number), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows or hides the reset bar from the stored pb_reset_system flag. The receiver clears that
     * flag before calling this, so after a reset reply the bar is hidden.
     */
    private void updateResetFactory() {
        SharePref sharePref = new SharePref();
        pbResetFactory = (ProgressBar) getView().findViewById(R.id.pb_reset_factory);
        if (sharePref.getBoolean(getContext(), "pb_reset_system", false)) {
            pbResetFactory.setVisibility(View.VISIBLE);
        } else {
            pbResetFactory.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as updateResetFactory, but driven by pb_version for the version bar.
     */
    private void updateVersion() {
        SharePref sharePref = new SharePref();
        pbGetSystemVersion = (ProgressBar) getView().findViewById(R.id.pb_get_system_version);
        if (sharePref.getBoolean(getContext(), "pb_version", false)) {
            pbGetSystemVersion.setVisibility(View.VISIBLE);
        } else {
            pbGetSystemVersion.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Posts a notification titled SDR with the reply text, a sound from the app's raw resources
     * and a tap action that reopens the hosting activity's class. The fixed id 10 makes each new
     * reply replace the previous notification, and FLAG_UPDATE_CURRENT reuses the pending intent
     * for request code 0.
     */
    public void notif(String message) {
        Intent i = new Intent(getContext(), getActivity().getClass());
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


    @Override
    public void onResume() {
        // The bars are restored from stored flags first, so bars for commands still waiting for a
        // reply reappear when the fragment returns.
        updateProgressCall();
        getActivity().registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; replies that arrive while paused are not
        // handled by this receiver.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Restores both progress bars from pb_version and pb_reset_system. Missing flags count as
     * false and hide the bars; INVISIBLE keeps their layout space.
     */
    private void updateProgressCall() {
        pbGetSystemVersion = (ProgressBar) getView().findViewById(R.id.pb_get_system_version);
        pbResetFactory = (ProgressBar) getView().findViewById(R.id.pb_reset_factory);
        SharePref sharePref = new SharePref();
        Boolean bSystemVersion = sharePref.getBoolean(getContext(), "pb_version", false);
        Boolean bResetFactory = sharePref.getBoolean(getContext(), "pb_reset_system", false);

        if (bResetFactory) {
            pbResetFactory.setVisibility(View.VISIBLE);
        } else {
            pbResetFactory.setVisibility(View.INVISIBLE);
        }
        if (bSystemVersion) {
            pbGetSystemVersion.setVisibility(View.VISIBLE);
        } else {
            pbGetSystemVersion.setVisibility(View.INVISIBLE);
        }
    }

}
