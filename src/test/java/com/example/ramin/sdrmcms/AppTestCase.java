package com.example.ramin.sdrmcms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.View;

import com.example.ramin.sdrmcms.activity.ActivityMainFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import controller.ControllerDevice;

/** What the tests share: the device stand-in at the stored number, and ways to look at the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String NUMBER = "+989123456789";
    protected final ControllerDevice device = new ControllerDevice(NUMBER);
    protected final SharePref pref = new SharePref();
    protected final Application app = RuntimeEnvironment.getApplication();

    /** SmsManager is one for the process: forget what an earlier test sent. */
    @Before
    public void forgetSentSms() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    protected void saveNumber() {
        pref.setString(app, "phone_number", NUMBER);
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** ActivityMainFragment with the section id a tile or drawer item passes. */
    protected ActivityMainFragment section(String id) {
        Intent intent = new Intent(app, ActivityMainFragment.class).putExtra("id", id);
        return Robolectric.buildActivity(ActivityMainFragment.class, intent).setup().get();
    }

    /** The text of the last SMS sent, which must go to the stored number; null if none. */
    protected String lastSms() {
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sent == null) {
            return null;
        }
        org.junit.Assert.assertEquals(NUMBER, sent.getDestinationAddress());
        return sent.getText();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    protected int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    /** Runs what the main thread has queued, then lays the view out on a phone-sized screen. */
    protected static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Starts what a tap on notification 10 opens, a section, and returns the section shown. */
    protected Fragment tapNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getNotification(10).contentIntent).getSavedIntent();
        org.junit.Assert.assertEquals(ActivityMainFragment.class.getName(), tap.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMainFragment.class, tap).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
