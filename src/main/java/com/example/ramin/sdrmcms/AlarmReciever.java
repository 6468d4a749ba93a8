/*
 * Turns an alarm broadcast into a notification and clears that alarm's stored running flag.
 * onReceive copies the "id", "title", "message" and "tiker" extras into fields, then
 * CreateNotification builds and posts the notification and writes the flag through SharePref under
 * a key built from the id.
 */
package com.example.ramin.sdrmcms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.example.ramin.sdrmcms.activity.MainActivity;

public class AlarmReciever extends BroadcastReceiver {

    /**
     * Hold the extras of the most recent broadcast; each onReceive overwrites them.
     */
    String message, title, tiker, id;
    int i;

    @Override
    public void onReceive(Context context, Intent intent) {
        id = intent.getStringExtra("id");

        title = intent.getStringExtra("title");
        message = intent.getStringExtra("message");
        tiker = intent.getStringExtra("tiker");
        CreateNotification(context, title, message, tiker);
        i = Integer.parseInt(id);
    }


    /**
     * Posts under the fixed notification id 1, so a later alarm replaces one still on screen;
     * tapping it opens MainActivity and auto-cancel then removes it.
     */
    public void CreateNotification(Context context, String title, String message, String tikermessage) {
        PendingIntent notificationIntent = PendingIntent.getActivity(context, i, new Intent(context, MainActivity.class), 0);
        NotificationCompat.Builder notifbuilder = new NotificationCompat.Builder(context).setContentTitle(title).setSmallIcon(R.mipmap.ic_launcher).setTicker(tikermessage).setContentText(message);
        notifbuilder.setContentIntent(notificationIntent);
        notifbuilder.setDefaults(Notification.DEFAULT_SOUND);
        notifbuilder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notifbuilder.build());
        SharePref sharePref = new SharePref();
        // Clears the running flag for this alarm only, because the key is "alarm_is_running" plus
        // the id.
        sharePref.setBoolean(context, "alarm_is_running" + id, false);

    }


}
