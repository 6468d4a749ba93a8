/*
 * Checks the settings screens against the controller at the stored number. Each tap sends one
 * "Xy,1234," command by SMS and shows progress until the matching answer arrives. The answer, not
 * the tap, writes the state to preferences. The tests cover the toggle screens, the door interval,
 * speaker times, call and SMS slots, the password form, the SIM screen's number, and the help,
 * about and Back paths.
 */
package com.example.ramin.sdrmcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.example.ramin.sdrmcms.activity.Activity4ChannelActive;
import com.example.ramin.sdrmcms.activity.ActivityAboutUs;
import com.example.ramin.sdrmcms.activity.ActivityAutomaticDoorSetting;
import com.example.ramin.sdrmcms.activity.ActivityContact;
import com.example.ramin.sdrmcms.activity.ActivityHelp;
import com.example.ramin.sdrmcms.activity.ActivitySimcard;
import com.example.ramin.sdrmcms.activity.ActivitySpeaker;
import com.example.ramin.sdrmcms.activity.ActivityZone;

import org.junit.Test;

import controller.ControllerDevice;

public class DeviceSettingsTest extends AppTestCase {

    /**
     * The toast that a second tap shows while the first command is still unanswered.
     */
    private static final String WAIT = "در حال ارسال پیامک برای دستگاه می باشیم لطفا صبور باشید!";

    /** Taps the screen's state button: sends, waits, a second tap only toasts, the answer sets it. */
    private void toggle(Class<? extends AppCompatActivity> screen, int button, String command, String answer, String key) {
        saveNumber();
        ActionProcessButton state = start(screen).findViewById(button);
        state.performClick();
        assertEquals("Xy,1234," + command, lastSms());
        // Progress 20 marks a command sent but not yet answered; 100 below marks a confirmed on
        // state.
        assertEquals(20, state.getProgress());
        state.performClick();
        assertEquals(WAIT, toast());
        assertEquals(answer, device.answer());
        assertEquals(100, state.getProgress());
        assertTrue(pref.getBoolean(app, key, false));
    }

    @Test
    public void remoteActivation() {
        toggle(Activity4ChannelActive.class, R.id.btn_remote_active, "pr", "Remote Feedback 1 ON", "4channel_remote");
    }

    @Test
    public void zones() {
        toggle(ActivityZone.class, R.id.btn_remote_active, "zp", "Zone1 and Zone2 Categorized", "zone");
    }

    @Test
    public void automaticDoorEnableAndInterval() {
        toggle(ActivityAutomaticDoorSetting.class, R.id.btn_auto_door_state, "adop", "Automatic door on", "set_automatic_door_setting_");
        // A screen built after the toggle reads the stored true and starts at 100, so the state
        // survives a restart through preferences.
        ActivityAutomaticDoorSetting screen = start(ActivityAutomaticDoorSetting.class);
        ActionProcessButton state = screen.findViewById(R.id.btn_auto_door_state);
        assertEquals(100, state.getProgress());
        state.performClick();
        assertEquals("Xy,1234,adon", lastSms());
        // Tapping a button that is on sends the other command, adon, and clears the key at once,
        // before any answer.
        assertFalse(pref.getBoolean(app, "set_automatic_door_setting_", true));
        device.answer();
        // The off answer brings progress down to 0, the unlit state.
        assertEquals(0, state.getProgress());
        // Texts that only begin like the door's replies must leave the button off.
        ControllerDevice.deliver(NUMBER, "Automatic door");
        ControllerDevice.deliver(NUMBER, "Time auto door");
        assertEquals(0, state.getProgress());

        // The interval key is set beforehand to show that a tap clears it. Only the device's reply
        // sets it again, and the progress bar stays visible until then.
        pref.setBoolean(app, "set_automatic_door_30s", true);
        screen.findViewById(R.id.btn_automatic_door__interval_30).performClick();
        assertEquals("Xy,1234,ad1s", lastSms());
        assertFalse(pref.getBoolean(app, "set_automatic_door_30s", true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pb_automatic_door_interval).getVisibility());
        assertEquals("Time auto door is 30sec", device.answer());
        assertTrue(pref.getBoolean(app, "set_automatic_door_30s", false));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pb_automatic_door_interval).getVisibility());
        screen.findViewById(R.id.btn_automatic_door_interval_1).performClick();
        assertEquals("Xy,1234,ad1m", lastSms());
    }

    @Test
    public void speakerTimesAndMute() {
        saveNumber();
        ActivitySpeaker speaker = start(ActivitySpeaker.class);
        // The 7-minute button sends ts2, and mute sends ts4, so the number in the command is not
        // the minutes.
        speaker.findViewById(R.id.btn_speaker_min_7).performClick();
        assertEquals("Xy,1234,ts2", lastSms());
        assertEquals(View.VISIBLE, speaker.findViewById(R.id.pb_set_speaker_alarm).getVisibility());
        assertEquals("Time Speaker: 7", device.answer());
        // The receive key is named after the choice, as _7 or _mute, and only the answer sets it.
        assertTrue(pref.getBoolean(app, "set_speaker_alarm_receive_7", false));
        assertEquals(View.INVISIBLE, speaker.findViewById(R.id.pb_set_speaker_alarm).getVisibility());
        speaker.findViewById(R.id.btn_speaker_mute).performClick();
        assertEquals("Xy,1234,ts4", lastSms());
        device.answer();
        assertTrue(pref.getBoolean(app, "set_speaker_alarm_receive_mute", false));
    }

    @Test
    public void contactNumbersAreSentWithTheirSlot() {
        saveNumber();
        ActivityContact contact = start(ActivityContact.class);
        ((EditText) contact.findViewById(R.id.et_call_2)).setText("09121234567");
        contact.findViewById(R.id.btn_call_2).performClick();
        assertEquals("Xy,1234,n209121234567", lastSms());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.pb_save_call_2).getVisibility());
        assertEquals("Save number 2", device.answer());
        // The controller's records confirm that the number landed in call slot 2.
        assertEquals("09121234567", device.callNumber(2));
        assertEquals(View.INVISIBLE, contact.findViewById(R.id.pb_save_call_2).getVisibility());

        ((EditText) contact.findViewById(R.id.et_call_1)).setText("09121111111");
        // Call slot 1 is sent but never answered. Its progress bar stays visible while the SMS
        // slot's answer hides only that slot's bar.
        contact.findViewById(R.id.btn_call_1).performClick();
        ((EditText) contact.findViewById(R.id.et_sms_1)).setText("09127654321");
        contact.findViewById(R.id.btn_sms_1).performClick();
        assertEquals("Xy,1234,s109127654321", lastSms());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.pb_save_sms_1).getVisibility());
        assertEquals("Save number for SMS 1", device.answer());
        assertEquals("09127654321", device.smsNumber(1));
        assertEquals(View.INVISIBLE, contact.findViewById(R.id.pb_save_sms_1).getVisibility());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.pb_save_call_1).getVisibility());

        ((EditText) contact.findViewById(R.id.et_call_3)).setText("0912");
        contact.findViewById(R.id.btn_call_3).performClick();
        assertEquals(string(R.string.call_box_3_emty), toast());
        assertNull(lastSms());
    }

    @Test
    public void contactScreenSendsNoPasswordChangeWithEmptyFields() {
        saveNumber();
        ActivityContact contact = start(ActivityContact.class);
        ((EditText) contact.findViewById(R.id.et_old_pass)).setText("1234");
        // With only the old password typed, the form puts a hint on the empty new-password field
        // and sends no SMS. The password read afterwards still equals the default.
        contact.findViewById(R.id.btn_save_new_password).performClick();
        assertEquals("Please Fill Me !", ((EditText) contact.findViewById(R.id.et_new_pass)).getHint().toString());
        assertNull(lastSms());
        assertEquals("1234", pref.getString(app, "password", "1234"));
    }

    @Test
    public void simcardSavesAThirteenCharacterNumber() {
        ActivitySimcard simcard = start(ActivitySimcard.class);
        ((EditText) simcard.findViewById(R.id.et_remote_number)).setText("+98912");
        // A six-character number is refused with a toast; a thirteen-character one such as NUMBER
        // is saved under phone_number.
        simcard.findViewById(R.id.btn_remote_number).performClick();
        assertEquals(string(R.string.remote_number_not_saved), toast());
        assertEquals("+989", pref.getString(app, "phone_number", "+989"));
        ((EditText) simcard.findViewById(R.id.et_remote_number)).setText(NUMBER);
        simcard.findViewById(R.id.btn_remote_number).performClick();
        assertEquals(string(R.string.remote_number_saved), toast());
        assertEquals(NUMBER, pref.getString(app, "phone_number", ""));
    }

    @Test
    public void helpAndAboutShowTheirTextsAndBackReturnsToTheGrid() {
        ActivityHelp help = start(ActivityHelp.class);
        assertEquals(string(R.string.help_text), findText(help.findViewById(android.R.id.content), string(R.string.help_text)));
        ActivityAboutUs about = start(ActivityAboutUs.class);
        assertEquals(string(R.string.about_text), findText(about.findViewById(R.id.frame_layout), string(R.string.about_text)));
        // Calling onKeyDown directly exercises ActivitySettingScreen's override, and started()
        // then reads the intent it launched.
        about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("5", started(about).getStringExtra("id"));
        assertTrue(about.isFinishing());
    }

    /**
     * Returns the text of the first view under root whose text contains the given text, or null.
     * The caller's assert compares the full text, so a view that only contains it fails.
     */
    private static String findText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : ((TextView) found.get(0)).getText().toString();
    }
}
