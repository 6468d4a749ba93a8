/*
 * Drives the security section's cards against the simulated controller. Each tap must send the SMS
 * that flips the state currently shown, and the reply must then change the icon and the stored
 * state. Sections are opened by string ids: "2" for theft system and remote, and "3" for the auto
 * door. Every command has the form Xy,password,code, with 1234 as the password these tests expect.
 */
package com.example.ramin.sdrmcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.example.ramin.sdrmcms.activity.ActivityMainFragment;
import com.example.ramin.sdrmcms.fragment.SecurityFragment;

import org.junit.Test;

public class SecurityAndDoorTest extends AppTestCase {

    /**
     * Reads the drawable resource id that an icon was created from through Robolectric's shadow,
     * so tests compare resource ids rather than bitmaps.
     */
    private static int shown(ActivityMainFragment screen, int icon) {
        return shadowOf(((ImageView) screen.findViewById(icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theftSystemAndRemoteCardsSendFromTheShownStateAndFollowTheAnswers() {
        saveNumber();
        ActivityMainFragment screen = section("2");
        assertEquals(R.drawable.unlock, shown(screen, R.id.iv_anti_deft_icon));
        // With the unlock icon shown, the tap sends sp. After the reply the icon is locked and the
        // next tap sends sn, so the code follows the displayed state.
        screen.findViewById(R.id.btn_anti_deft).performClick();
        assertEquals("Xy,1234,sp", lastSms());
        assertEquals("On security system", device.answer());
        assertEquals(R.drawable.locked, shown(screen, R.id.iv_anti_deft_icon));
        assertTrue(pref.getBoolean(app, "security", false));
        assertTrue(tapNotification() instanceof SecurityFragment);
        screen.findViewById(R.id.btn_anti_deft).performClick();
        assertEquals("Xy,1234,sn", lastSms());

        assertEquals(R.drawable.remoteactive, shown(screen, R.id.iv_4_channel_icon));
        screen.findViewById(R.id.btn_4_channel).performClick();
        assertEquals("Xy,1234,rn", lastSms());
        assertEquals("4 channel remote off", device.answer());
        assertEquals(R.drawable.remotedeactive, shown(screen, R.id.iv_4_channel_icon));
        screen.findViewById(R.id.btn_4_channel).performClick();
        assertEquals("Xy,1234,rp", lastSms());
    }

    @Test
    public void theStateReplyIsStoredWhileASecuritySectionIsAlive() {
        saveNumber();
        pref.setBoolean(app, "channel1", true);
        // The security section is opened first and left alive. The state reply requested from
        // section 11 must then clear channel1.
        section("2");
        section("11").findViewById(R.id.btn_request).performClick();
        device.answer();
        assertFalse(pref.getBoolean(app, "channel1", true));
    }

    @Test
    public void autoDoorSendsCloseWhenShownOpenAndTheAnswerSetsTheIcon() {
        saveNumber();
        ActivityMainFragment screen = section("3");
        assertEquals(R.drawable.dooropen, shown(screen, R.id.iv_autodoor_icon));
        screen.findViewById(R.id.btn_auto_door).performClick();
        assertEquals("Xy,1234,ad01n", lastSms());
        assertEquals("Auto door is close", device.answer());
        assertEquals(R.drawable.doorclose, shown(screen, R.id.iv_autodoor_icon));
        screen.findViewById(R.id.btn_auto_door).performClick();
        assertEquals("Xy,1234,ad01p", lastSms());
    }
}
