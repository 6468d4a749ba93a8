/*
 * Tests the timer section, opened as section "4". A channel started with hours and minutes sends
 * its on code and schedules an alarm for that span. When the alarm fires, an End Time notification
 * appears and alarm_is_running is cleared. Empty or zero times, a channel already on, and off or
 * stop for an idle channel give a toast and no SMS. Stop must cancel the alarm even from a newly
 * opened screen.
 */
package com.example.ramin.sdrmcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.ramin.sdrmcms.activity.ActivityMainFragment;
import com.example.ramin.sdrmcms.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class TimersTest extends AppTestCase {

    /**
     * Superclass fields are initialized before this one, so app is already set here. The shadow of
     * this manager lists the alarms that screens schedule.
     */
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * The time fields are found by name, et_hour_chaN and et_min_chaN, because their ids differ
     * only by channel number.
     */
    private static void time(ActivityMainFragment screen, int channel, String hours, String minutes) {
        String id = String.valueOf(channel);
        ((EditText) screen.findViewById(id(screen, "et_hour_cha" + id))).setText(hours);
        ((EditText) screen.findViewById(id(screen, "et_min_cha" + id))).setText(minutes);
    }

    private static int id(ActivityMainFragment screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    private static void tap(ActivityMainFragment screen, String name) {
        screen.findViewById(id(screen, name)).performClick();
    }

    @Test
    public void channelTwoRunsForItsTimeAndEndsWithANotification() throws Exception {
        saveNumber();
        ActivityMainFragment screen = section("4");
        time(screen, 2, "0", "30");
        tap(screen, "btn_channel_2_on");
        assertEquals("Xy,1234,os02p", lastSms());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pb_channel_w_2).getVisibility());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 0 hours and 30 minutes give 30 * 60 * 1000 = 1,800,000 ms from now. The 5000 ms
        // tolerance covers the time between scheduling and this check.
        assertEquals(30 * 60 * 1000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000);
        assertEquals(AlarmReciever.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        assertEquals("Channel x 2 ON", device.answer());
        assertEquals(R.drawable.on, shadowOf(((ImageView) screen.findViewById(R.id.iv_channel_2)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pb_channel_w_2).getVisibility());

        // Sending the alarm's PendingIntent delivers it as the alarm would. Idling the main looper
        // lets the receiver run before the notification is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification end = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("End Time Channel 2", shadowOf(end).getContentTitle().toString());
        assertFalse(pref.getBoolean(app, "alarm_is_running2", true));
        tap(screen, "btn_stop_ch2");
        assertEquals(string(R.string.alarm_not_start), toast());
    }

    @Test
    public void refusedRequestsToastAndSendNothing() {
        saveNumber();
        ActivityMainFragment screen = section("4");
        tap(screen, "btn_channel_3_on");
        assertEquals(string(R.string.amount_hour_minute), toast());
        // "00" hours and "00" minutes are refused like blank fields, so a zero duration sends
        // nothing.
        time(screen, 3, "00", "00");
        tap(screen, "btn_channel_3_on");
        assertEquals(string(R.string.amount_hour_minute), toast());
        tap(screen, "btn_channel_3_off");
        assertEquals(string(R.string.this_cannel_not_run) + "3", toast());
        tap(screen, "btn_stop_ch3");
        assertEquals(string(R.string.alarm_not_start), toast());
        assertNull(lastSms());

        // With channel3 stored as on, on is refused with this_cannel_run plus the channel number,
        // while off now sends os03n.
        pref.setBoolean(app, "channel3", true);
        tap(screen, "btn_channel_3_on");
        assertEquals(string(R.string.this_cannel_run) + "3", toast());
        assertNull(lastSms());
        tap(screen, "btn_channel_3_off");
        assertEquals("Xy,1234,os03n", lastSms());
    }

    @Test
    public void stopCancelsTheAlarmAndChannelOneEndsInAlarmService() {
        saveNumber();
        ActivityMainFragment screen = section("4");
        // Channels 5 and 10 each go through start and then stop. Exactly one alarm must exist
        // after each start, so the previous stop must have removed its alarm.
        for (int channel : new int[]{5, 10}) {
            time(screen, channel, "1", "0");
            tap(screen, "btn_channel_" + channel + "_on");
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
            tap(screen, "btn_stop_ch" + channel);
            assertEquals(string(R.string.stoped_alarm), toast());
            assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
            assertFalse(pref.getBoolean(app, "alarm_is_running" + channel, true));
        }

        time(screen, 1, "0", "10");
        tap(screen, "btn_channel_1_on");
        PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
        // Channel 1's alarm is a service PendingIntent for AlarmService, unlike channel 2's
        // broadcast to AlarmReciever. The end is therefore driven here by building the service.
        assertTrue(shadowOf(operation).isServiceIntent());
        Intent end = shadowOf(operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), end.getComponent().getClassName());
        AlarmService service = Robolectric.buildService(AlarmService.class, end).create().get();
        // onStartCommand is called directly with start id 1. START_NOT_STICKY tells the system not
        // to recreate the service after it is killed.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(end, 0, 1));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("End Time Channel 1", shadowOf(shown).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void channelOneStopCancelsItsAlarmAlsoFromAReopenedScreen() {
        saveNumber();
        ActivityMainFragment screen = section("4");
        // With no time entered, the on tap schedules nothing, so the first stop reports
        // alarm_not_start.
        tap(screen, "btn_channel_1_on");
        tap(screen, "btn_stop_ch1");
        assertEquals(string(R.string.alarm_not_start), toast());

        time(screen, 1, "0", "10");
        tap(screen, "btn_channel_1_on");
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Stop is tapped on a newly opened section 4, not the screen that scheduled the alarm, and
        // the alarm must still be cancelled.
        tap(section("4"), "btn_stop_ch1");
        assertEquals(string(R.string.stoped_alarm), toast());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
