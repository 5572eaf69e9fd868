/*
 * Receives a broadcast that carries a ready-built Notification and its id as extras, and posts it
 * through NotificationManager. The sender must use the NOTIFICATION and NOTIFICATION_ID key
 * constants when putting those extras.
 */
package com.valnovia.valnovia.Utilidades;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.patoplayer.patoplayer.R;

public class NotificationPublisher extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8.0 and later the channel is registered before posting, so notifications
        // built for that channel id can be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.default_notification_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // If no id is supplied it defaults to 0, so posts without an id replace each other.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
    }

}
