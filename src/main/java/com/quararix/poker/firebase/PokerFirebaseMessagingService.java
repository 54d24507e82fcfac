/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification and passes device
 * tokens to native code through JavaToCppCalls. onMessageReceived builds the notification from the
 * data payload, falling back to the notification payload, and downloads any icon images before
 * posting. Token refreshes reach native code only after setHandleDeviceTokenUpdates(true), while
 * requestDeviceId fetches the current token on demand.
 */
package com.quararix.poker.firebase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quararix.poker.JavaToCppCalls;
import com.quararix.poker.NotificationFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class PokerFirebaseMessagingService extends FirebaseMessagingService
{
      private static final String      TAG = "PokerFirebaseMsgService";
      /**
       * False by default, so tokens issued before native code enables handling are only logged.
       */
      private static boolean           sm_handleDeviceTokenUpdates = false;
      /**
       * Starts at zero in each process and grows by one per posted notification.
       */
      private static int               sm_idNotification = 0;

      public PokerFirebaseMessagingService() {
            super();
      }

      @Override
      public void onMessageReceived(RemoteMessage remoteMessage) {
            super.onMessageReceived(remoteMessage);

            Log.d(TAG, "From: " + remoteMessage.getFrom());

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0)
                  Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null)
                  Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // Any failure while building or posting, including exceptions not caught in
            // getBitmapFromURL, is logged and the message is dropped.
            try {
                  // Send notification
                  sendNotification(remoteMessage);

            } catch (Exception e) {
                  Log.e(TAG, "Exception: " + e.getMessage());
            }
      }

      @Override
      public void onNewToken (String token)
      {
            Log.d(TAG, "Token Deivce: " + token);
            if (sm_handleDeviceTokenUpdates) {
                  // Exceptions from the native bridge are swallowed, so a token refresh never
                  // fails the service.
                  try {
                        JavaToCppCalls.deviceTokenReceived(token);
                  }
                  catch (Exception e) {
                        // Do nothing.
                  }
            }
      }

      public static void setHandleDeviceTokenUpdates(boolean handleUpdates) {
            sm_handleDeviceTokenUpdates = handleUpdates;
      }

      public static void requestDeviceId() {
            // Forwards regardless of sm_handleDeviceTokenUpdates. The listener runs later, when
            // the token task succeeds, and a failed task goes unhandled.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
                  if (token != null) {
                        Log.d(TAG, "Token Deivce: " + token);
                        JavaToCppCalls.deviceTokenReceived(token);
                  }
            });
      }

      private void sendNotification(RemoteMessage message) {
            Map<String, String> data = message.getData();
            RemoteMessage.Notification notification = message.getNotification();
            NotificationFactory notificationFactory = new NotificationFactory(this);
            // The whole data payload is serialized to JSON and handed to the factory that creates
            // the builder.
            String jsonDataString = new JSONObject(data).toString();

            NotificationCompat.Builder notificationBuilder = notificationFactory.createNotificationBuilder(jsonDataString);

            // Data keys take priority over the notification payload. For example, data
            // {"title":""} with notification title "Win" gives "Win", because the empty string is
            // skipped.
            String title = firstNonEmpty(data.get("title"), notification != null ? notification.getTitle() : null);
            notificationBuilder.setContentTitle(title);

            String body = firstNonEmpty(data.get("alert"), data.get("body"),
                    notification != null ? notification.getBody() : null);
            notificationBuilder.setContentText(body);

            // Lookup order is licon, then image, then the notification's image URL, while bicon
            // has no fallback.
            String largeIconSrc = firstNonEmpty(data.get("licon"), data.get("image"),
                    notification != null && notification.getImageUrl() != null ? notification.getImageUrl().toString() : null);
            String bigIconSrc = data.get("bicon");

            if (largeIconSrc != null) {
                  // Downloaded synchronously on this thread. A null bitmap from a failed fetch is
                  // still passed to setLargeIcon.
                  Bitmap largeIcon = getBitmapFromURL(largeIconSrc);
                  notificationBuilder.setLargeIcon(largeIcon);
            }

            if (bigIconSrc != null) {
                  Bitmap bigPicture = getBitmapFromURL(bigIconSrc);
                  if (bigPicture != null) {
                        // bigLargeIcon(null) hides the large icon while the notification is
                        // expanded, so only the big picture shows.
                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bigPicture)
                                .bigLargeIcon((Bitmap) null));
                  }
            }

            // Ids come from a counter shared by all instances, so messages handled by instances the
            // platform recreated in between get distinct ids and do not replace one another.
            notificationFactory.sendNotification(sm_idNotification++, notificationBuilder);
      }

      private static String firstNonEmpty(String... values) {
            for (String value : values) {
                  if (value != null && !value.isEmpty()) {
                        return value;
                  }
            }
            // Null when every value is null or empty, so ("", null) returns null.
            return null;
      }

      private static Bitmap getBitmapFromURL(String imageSrc) {
            try {
                  URL url = new URL(imageSrc);
                  HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                  connection.setDoInput(true);
                  connection.connect();
                  try (InputStream input = connection.getInputStream()) {
                        // decodeStream returns null for data that is not an image. The stream is
                        // closed by try-with-resources before finally disconnects.
                        return BitmapFactory.decodeStream(input);
                  } finally {
                        connection.disconnect();
                  }
            } catch (IOException e) {
                  // MalformedURLException is an IOException, so a bad URL also ends here with
                  // null. Other runtime exceptions propagate up to onMessageReceived.
                  Log.e(TAG, "Error getting bitmap from URL: " + imageSrc + " - " + e.getMessage());
                  return null;
            }
      }
}
