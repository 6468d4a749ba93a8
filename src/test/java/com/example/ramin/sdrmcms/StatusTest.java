/*
 * Tests how device answers reach stored preferences. It covers a full status request from section
 * 11, channel and power messages received with no screen open, and the tab layout helper's pixel
 * sizes on an xhdpi screen. The status test first sets each flag true and power false, so the
 * reply must visibly change every one.
 */
package com.example.ramin.sdrmcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.telephony.SmsManager;
import android.widget.FrameLayout;

import com.example.ramin.sdrmcms.activity.MainActivity;
import com.ss.bottomnavigation.utils.LayoutParamsHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StatusTest extends AppTestCase {

    @Test
    public void requestAllStateSetsEveryStateTheAnswerCarries() {
        saveNumber();
        MainActivity home = start(MainActivity.class);
        home.findViewById(R.id.iv_request_navigation).performClick();
        assertEquals("11", started(home).getStringExtra("id"));
        for (String key : new String[]{"channel1", "channel13", "security", "4 remote_channel", "auto_door", "air condition on"}) {
            pref.setBoolean(app, key, true);
        }
        pref.setBoolean(app, "power", false);

        section("11").findViewById(R.id.btn_request).performClick();
        assertEquals("Xy,1234,st", lastSms());
        // After xy come 13 channel digits, then five digits for security, remote, power, auto door
        // and air condition, here 0,0,1,1,0. Power becomes true, and an auto door digit of 1 means
        // not open, so auto_door ends false like the others.
        assertEquals("xy000000000000000110yx", device.answer());
        for (String key : new String[]{"channel1", "channel13", "security", "4 remote_channel", "auto_door", "air condition on"}) {
            assertFalse(key, pref.getBoolean(app, key, true));
        }
        assertTrue(pref.getBoolean(app, "power", false));
    }

    @Test
    public void withNoScreenOpenSmsReceiverStoresChannelAndPowerAnswers() {
        saveNumber();
        pref.setBoolean(app, "pb5", true);
        // The command is sent directly with no screen open, so the SMS receiver alone stores the
        // answer: channel5 turns on and pb5 is cleared.
        SmsManager.getDefault().sendTextMessage(NUMBER, null, "Xy,1234,os05p", null, null);
        assertEquals("Channel x 5 ON", device.answer());
        assertTrue(pref.getBoolean(app, "channel5", false));
        assertFalse(pref.getBoolean(app, "pb5", true));
        device.reportPower(false);
        assertFalse(pref.getBoolean(app, "power", true));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tabLayoutParamsAreInPixelsForTypesZeroAndOne() {
        // Under xhdpi one dp is two pixels, so width 48 px is 24 dp and top margin 32 px is 16 dp.
        // Any type other than 0 or 1 gives null.
        FrameLayout.LayoutParams icon = LayoutParamsHelper.getTabItemIconLayoutParams(0);
        assertEquals(48, icon.width);
        assertEquals(32, icon.topMargin);
        assertEquals(16, LayoutParamsHelper.getTabItemIconLayoutParams(1).topMargin);
        assertEquals(60, LayoutParamsHelper.getTabItemTextLayoutParams(0).topMargin);
        FrameLayout.LayoutParams text = LayoutParamsHelper.getTabItemTextLayoutParams(1);
        assertEquals(64, text.topMargin);
        assertEquals(24, text.leftMargin);
        assertNull(LayoutParamsHelper.getTabItemIconLayoutParams(2));
        assertNull(LayoutParamsHelper.getTabItemTextLayoutParams(2));
    }
}
