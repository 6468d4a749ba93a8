/*
 * Listens for incoming SMS and keeps stored device state in step with replies from the number
 * saved as "phone_number", which defaults to "+989". Each PDU is decoded and checked on its own;
 * matching bodies are lowercased, split on single spaces and matched by word position to update
 * channel flags or the "power" flag.
 */
package com.example.ramin.sdrmcms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
    private String TAG = SmsReceiver.class.getSimpleName();
    public SmsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                SharePref sharePref = new SharePref();
                // Compares the exact sender string, so the saved number must match the format the
                // network reports.
                if (msgs[i].getOriginatingAddress().equals(sharePref.getString(context, "phone_number", "+989"))) {
                    String message = msgs[i].getMessageBody();

                    String[] MessageParts = message.toLowerCase().split(" ");
                    String Channel;

                    //channels
                    if (MessageParts.length > 3 && MessageParts[0].equals("channel")) {
                        Channel = MessageParts[2];
                        if (MessageParts[3].equals("on")) {
                            sharePref.setBoolean(context, "channel" + Channel, true);
                        } else {
                            sharePref.setBoolean(context, "channel" + Channel, false);
                        }
                        // The reply ends the wait, as in ChannelFragment's receiver.
                        sharePref.setBoolean(context, "pb" + Channel, false);
                    }
                    // power connection state

                    if (MessageParts.length > 2 && MessageParts[0].equals("power") && MessageParts[1].equals("is") && MessageParts[2].equals("connected")) {
                        sharePref.setBoolean(context, "power", true);
                    }
                    if (MessageParts.length > 3 && MessageParts[0].equals("power") && MessageParts[1].equals("is") && MessageParts[2].equals("not") && MessageParts[3].equals("connected")) {
                        sharePref.setBoolean(context, "power", false);
                    }

                }
            }
        }
    }
}
