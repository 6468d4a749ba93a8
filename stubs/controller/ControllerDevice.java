/*
 * Stand-in for the SMS controller device (the hardware is not rebuilt here). It reads the SMS the
 * app sent through Robolectric's SmsManager shadow, keeps the device's state, and answers as the
 * device does: with an SMS-DELIVER PDU in an SMS_RECEIVED broadcast, as a phone delivers it.
 */
package controller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ControllerDevice {

    public final String number;
    private String password;
    private final boolean[] channels = new boolean[14];
    private boolean security, remote, autoDoorOpen, automaticDoor, zone, remoteFeedback, airCondition;
    private boolean power = true;
    private final String[] callNumbers = new String[6];
    private final String[] smsNumbers = new String[3];

    public ControllerDevice(String number) {
        this.number = number;
        reset();
    }

    private void reset() {
        password = "1234";
        Arrays.fill(channels, false);
        security = remote = autoDoorOpen = automaticDoor = zone = remoteFeedback = airCondition = false;
        power = true;
        Arrays.fill(callNumbers, null);
        Arrays.fill(smsNumbers, null);
    }

    public boolean channel(int n) {
        return channels[n];
    }

    public String callNumber(int slot) {
        return callNumbers[slot];
    }

    public String smsNumber(int slot) {
        return smsNumbers[slot];
    }

    /**
     * Takes the last SMS the app sent and answers it when it is addressed to this device with its
     * password and a code it knows. Returns the answer, or null when there is none.
     */
    public String answer() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        sms.clearLastSentTextMessageParams();
        if (sent == null || !number.equals(sent.getDestinationAddress())) {
            return null;
        }
        String[] parts = sent.getText().split(",", 3);
        if (parts.length < 3 || !parts[0].equals("Xy") || !parts[1].equals(password)) {
            return null;
        }
        String reply = run(parts[2]);
        if (reply != null) {
            deliver(number, reply);
        }
        return reply;
    }

    /** The device reports its power line unasked. */
    public void reportPower(boolean connected) {
        power = connected;
        deliver(number, connected ? "Power is connected" : "Power is not connected");
    }

    private String run(String code) {
        if (code.matches("os(0[1-9]|1[0-3])[pn]")) {
            int n = Integer.parseInt(code.substring(2, 4));
            channels[n] = code.endsWith("p");
            return "Channel x " + n + (channels[n] ? " ON" : " OFF");
        }
        if (code.matches("[ns][1-5]\\d{11}")) {
            int slot = code.charAt(1) - '0';
            if (code.charAt(0) == 's' && slot > 2) {
                return null;
            }
            (code.charAt(0) == 'n' ? callNumbers : smsNumbers)[slot] = code.substring(2);
            return (code.charAt(0) == 'n' ? "Save number " : "Save number for SMS ") + slot;
        }
        if (code.startsWith("cp") && code.length() > 2) {
            password = code.substring(2);
            return "Changed";
        }
        switch (code) {
            case "sp": case "sn":
                security = code.equals("sp");
                return (security ? "On" : "Off") + " security system";
            case "rp": case "rn":
                remote = code.equals("rp");
                return "4 channel remote " + (remote ? "on" : "off");
            case "ad01p": case "ad01n":
                autoDoorOpen = code.equals("ad01p");
                return "Auto door is " + (autoDoorOpen ? "open" : "close");
            case "adop": case "adon":
                automaticDoor = code.equals("adop");
                return "Automatic door " + (automaticDoor ? "on" : "off");
            case "ad1s": case "ad1m":
                return "Time auto door is " + (code.equals("ad1s") ? "30sec" : "1min");
            case "zp": case "zn":
                zone = code.equals("zp");
                return "Zone1 and Zone2 " + (zone ? "Categorized" : "Not categorized");
            case "pr": case "nr":
                remoteFeedback = code.equals("pr");
                return "Remote Feedback 1 " + (remoteFeedback ? "ON" : "OFF");
            case "ts1": return "Time Speaker: 2";
            case "ts2": return "Time Speaker: 7";
            case "ts3": return "Time Speaker: 15";
            case "ts4": return "Speaker for mute";
            case "acop": case "acon":
                airCondition = code.equals("acop");
                return "Air condition output " + (airCondition ? "on" : "off");
            case "reset":
                reset();
                return "Reset done";
            case "version":
                return "Model: SDR13 version 1";
            case "st":
                StringBuilder state = new StringBuilder("xy");
                for (int n = 1; n <= 13; n++) {
                    state.append(channels[n] ? '1' : '0');
                }
                // The app reads the auto door digit as 0 for open.
                for (boolean b : new boolean[]{security, remote, power, !autoDoorOpen, airCondition}) {
                    state.append(b ? '1' : '0');
                }
                return state.append("yx").toString();
            default:
                return null;
        }
    }

    /**
     * Delivers an SMS from the given number as the phone's telephony side does: an SMS_RECEIVED
     * broadcast, sent holding BROADCAST_SMS, whose "pdus" extra holds one SMS-DELIVER PDU.
     */
    public static void deliver(String from, String body) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BROADCAST_SMS);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu(from, body)});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GSM 03.40 SMS-DELIVER, no SMSC, international originating address, 7-bit alphabet. */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = from.startsWith("+") ? from.substring(1) : from;
        out.write(0x00);
        out.write(0x04);
        out.write(digits.length());
        out.write(from.startsWith("+") ? 0x91 : 0x81);
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x00);
        // These seven octets are fixed, so every delivered message carries the same service centre
        // time stamp. A real network puts the time the message reached the service centre.
        out.write(new byte[]{0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00}, 0, 7);
        out.write(body.length());
        int bits = 0, carry = 0;
        for (char c : body.toCharArray()) {
            // Only ASCII letters, digits, space and the listed punctuation are accepted, because
            // for them the GSM 7-bit default alphabet code equals ASCII and can be packed
            // unchanged. A real sender encodes other characters through the alphabet's table,
            // escape codes or UCS-2 instead of throwing.
            if (!(c < 0x80 && Character.isLetterOrDigit(c)) && " !\"#%&'()*+,-./:;<=>?".indexOf(c) < 0) {
                throw new IllegalArgumentException("no GSM 7-bit code equal to its ASCII: " + c);
            }
            carry |= c << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(carry & 0xff);
                carry >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(carry & 0xff);
        }
        return out.toByteArray();
    }
}
