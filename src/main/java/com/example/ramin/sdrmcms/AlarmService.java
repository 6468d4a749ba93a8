/*
 * Handles each started alarm by reading its extras, preparing the alarm clock sound in a
 * MediaPlayer and posting a notification that opens MainActivity. The numeric "id" extra serves as
 * both the PendingIntent request code and the notification id, so alarms with different ids show
 * side by side while a repeated id replaces its own notification. The player lives in a field
 * shared across starts and is released in onDestroy.
 */
package com.example.ramin.sdrmcms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.example.ramin.sdrmcms.activity.MainActivity;

public class AlarmService extends Service {

    MediaPlayer mediaPlayer;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null means clients can only start this service.
        return null;
    }

    String message, title, tiker, id;
    int i;

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        id = intent.getStringExtra("id");
        message = intent.getStringExtra("message");
        title = intent.getStringExtra("title");
        tiker = intent.getStringExtra("tiker");
        // Needs "id" to be a decimal integer string, otherwise parseInt throws
        // NumberFormatException before any notification is posted.
        i = Integer.parseInt(id);
        Intent intentnotif = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses a MainActivity already on top instead of stacking another copy.
        intentnotif.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A later alarm's start replaces the player, so the earlier one is released first.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this, R.raw.alarmclock);
        PendingIntent notificationIntent = PendingIntent.getActivity(getApplicationContext(), i, intentnotif, 0);
        NotificationCompat.Builder notifbuilder = new NotificationCompat.Builder(getApplicationContext()).setContentTitle(title).setSmallIcon(R.drawable.sdrnav).setTicker(tiker).setContentText(message);
        notifbuilder.setContentIntent(notificationIntent);
        notifbuilder.setDefaults(Notification.DEFAULT_SOUND);
        notifbuilder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(i, notifbuilder.build());

        // Each start does its work at once, so the system need not restart the service, which
        // would hand it a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        stopSelf();
    }
}
