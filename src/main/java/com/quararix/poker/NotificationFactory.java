/*
 * Prepares Android notifications for pushes. Each builder uses one app channel, made when it is
 * missing on Android 8 or later, and opens the app's launch activity with the push's JSON when
 * tapped. Callers add title and text to the returned builder, then post it with sendNotification;
 * posting again with an id still shown replaces that notification.
 */
package com.quararix.poker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mitevel.mobile.R;

public class NotificationFactory
{
      /**
       * Intent extra key under which the launched activity finds the push JSON.
       */
      public static final String       EXTRA_DATA = "jsonData";
      private static final String      CHANNEL_ID = "poker_notifications";
      private static final String      CHANNEL_NAME = "Notifications";

      private final Context             m_context;
      private final NotificationManager m_notificationManager;

      public NotificationFactory(Context context) {
            m_context = context;
            m_notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      }

      public NotificationCompat.Builder createNotificationBuilder(String jsonData) {
            // Channels exist only from Android 8; creating is skipped once the channel is
            // registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && m_notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                  m_notificationManager.createNotificationChannel(
                          new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            }

            // Needs a launcher activity in the manifest: without one this intent is null and
            // putExtra throws.
            Intent intent = m_context.getPackageManager().getLaunchIntentForPackage(m_context.getPackageName());
            intent.putExtra(EXTRA_DATA, jsonData);
            // The request code keeps one message's intent from replacing another's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(m_context, jsonData.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Auto-cancel removes the notification once tapped; the small icon is the only visual
            // set here.
            return new NotificationCompat.Builder(m_context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.small_notification_icon)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
      }

      public void sendNotification(int id, NotificationCompat.Builder builder) {
            m_notificationManager.notify(id, builder.build());
      }
}
