/*
 * Covers the settings area. The grid in section 5 must open one screen per tile, and the password
 * screen must refuse incomplete or wrong input before sending cp with the new password. The system
 * buttons send version, acop/acon and reset and show progress until the answer. Login stores the
 * password that later commands carry. Each check reads the SMS the app sent and then lets the
 * device answer, so the screen's reaction to the reply can be asserted.
 */
package com.example.ramin.sdrmcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.example.ramin.sdrmcms.activity.Activity4ChannelActive;
import com.example.ramin.sdrmcms.activity.ActivityAboutUs;
import com.example.ramin.sdrmcms.activity.ActivityAdd;
import com.example.ramin.sdrmcms.activity.ActivityAutomaticDoorSetting;
import com.example.ramin.sdrmcms.activity.ActivityContact;
import com.example.ramin.sdrmcms.activity.ActivityHelp;
import com.example.ramin.sdrmcms.activity.ActivityLanguage;
import com.example.ramin.sdrmcms.activity.ActivityLogin;
import com.example.ramin.sdrmcms.activity.ActivityMainFragment;
import com.example.ramin.sdrmcms.activity.ActivitySetting;
import com.example.ramin.sdrmcms.activity.ActivitySimcard;
import com.example.ramin.sdrmcms.activity.ActivitySpeaker;
import com.example.ramin.sdrmcms.activity.ActivityZone;

import org.junit.Test;

public class SettingsTest extends AppTestCase {

    private static void type(View screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(View screen, int field) {
        return ((EditText) screen.findViewById(field)).getText().toString();
    }

    @Test
    public void eachTileOfTheGridOpensItsScreen() {
        ActivityMainFragment grid = section("5");
        // The two arrays are paired by index: tiles[i] must open screens[i]. Adding a tile means
        // adding its screen at the same position.
        int[] tiles = {R.id.iv_about_us, R.id.iv_setting, R.id.iv_add, R.id.iv_simcard, R.id.iv_contact, R.id.iv_speaker,
                R.id.iv_zone, R.id.iv_exit_name, R.id.iv_language, R.id.iv_security_info, R.id.iv_exit, R.id.iv_help};
        Class<?>[] screens = {ActivityAboutUs.class, ActivitySetting.class, ActivityAdd.class, ActivitySimcard.class,
                ActivityContact.class, ActivitySpeaker.class, ActivityZone.class, ActivityAutomaticDoorSetting.class,
                ActivityLanguage.class, Activity4ChannelActive.class, ActivityLogin.class, ActivityHelp.class};
        for (int i = 0; i < tiles.length; i++) {
            grid.findViewById(tiles[i]).performClick();
            Intent opened = started(grid);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Each target screen is also started, so a screen that fails while being created fails
            // this test too.
            start(screens[i].asSubclass(android.app.Activity.class));
        }
    }

    @Test
    public void passwordChangeNeedsEveryFieldAndTheOldPassword() {
        saveNumber();
        View screen = start(ActivitySetting.class).getWindow().getDecorView();
        type(screen, R.id.et_old_pass, "1234");
        type(screen, R.id.et_new_pass, "5678");
        // Confirm is left empty, so saving must mark that field with a red hint and send nothing.
        screen.findViewById(R.id.btn_save_new_password).performClick();
        EditText confirm = screen.findViewById(R.id.et_confirm_pass);
        assertEquals("Please Fill Me !", confirm.getHint().toString());
        assertEquals(Color.RED, confirm.getCurrentHintTextColor());
        assertNull(lastSms());

        // Every field is now filled, but the old password 9999 differs from the saved 1234, and
        // that mismatch must also stop the SMS.
        type(screen, R.id.et_old_pass, "9999");
        type(screen, R.id.et_confirm_pass, "5678");
        screen.findViewById(R.id.btn_save_new_password).performClick();
        assertNull(lastSms());

        type(screen, R.id.et_old_pass, "1234");
        screen.findViewById(R.id.btn_save_new_password).performClick();
        assertEquals("Xy,1234,cp5678", lastSms());
        // The new password is stored as soon as the command goes out, before any answer. The
        // progress bar stays visible until the Changed reply arrives.
        assertEquals("5678", pref.getString(app, "password", ""));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pb_save_pass).getVisibility());
        assertEquals("Changed", device.answer());
        assertEquals("5678", text(screen, R.id.et_old_pass));
        assertEquals("", text(screen, R.id.et_new_pass));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pb_save_pass).getVisibility());
    }

    @Test
    public void systemCommandsVersionAirConditionAndReset() {
        saveNumber();
        ActivitySetting setting = start(ActivitySetting.class);
        setting.findViewById(R.id.btn_get_System_version).performClick();
        assertEquals("Xy,1234,version", lastSms());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.pb_get_system_version).getVisibility());
        device.answer();
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.pb_get_system_version).getVisibility());

        setting.findViewById(R.id.btn_air_condition_output_on).performClick();
        assertEquals("Xy,1234,acop", lastSms());
        assertTrue(pref.getBoolean(app, "ll_chanell8", false));
        assertEquals("1", started(setting).getStringExtra("id"));
        setting.findViewById(R.id.btn_air_condition_output_off).performClick();
        assertEquals("Xy,1234,acon", lastSms());
        assertFalse(pref.getBoolean(app, "ll_chanell8", true));

        // channel4 is set first so the test can see the factory reset clear stored channel states
        // at send time, before the device answers.
        pref.setBoolean(app, "channel4", true);
        setting.findViewById(R.id.btn_factory_reset).performClick();
        assertEquals("Xy,1234,reset", lastSms());
        assertFalse(pref.getBoolean(app, "channel4", true));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.pb_reset_factory).getVisibility());
        assertEquals("Reset done", device.answer());
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.pb_reset_factory).getVisibility());
        // After the Reset done reply the phone number key still exists but holds an empty string,
        // since a null default still yields "".
        assertEquals("", pref.getString(app, "phone_number", null));
    }

    @Test
    public void loginSavesThePasswordThatTheNextCommandCarries() {
        saveNumber();
        ActivityLogin login = start(ActivityLogin.class);
        login.findViewById(R.id.btn_save_password).performClick();
        // With an empty password field the save only shows the password_empty toast.
        assertEquals(string(R.string.password_empty), toast());
        type(login.getWindow().getDecorView(), R.id.et_password, "4321");
        login.findViewById(R.id.btn_save_password).performClick();
        assertEquals("4321", pref.getString(app, "password", ""));
        // The zone screen's remote button serves just as a later command. Its SMS carries 4321,
        // which shows the stored password is read when sending.
        start(ActivityZone.class).findViewById(R.id.btn_remote_active).performClick();
        assertEquals("Xy,4321,zp", lastSms());
    }
}
