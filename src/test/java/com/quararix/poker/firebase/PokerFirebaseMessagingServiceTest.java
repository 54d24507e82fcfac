/*
 * Exercises the app's Firebase messaging service under Robolectric with the native poker library
 * loaded. It finds the service the way Firebase would, through the manifest, feeds it pushes built
 * from extras, and reads back the posted notifications and the tokens the native side logged.
 * Pushes become notifications numbered from 0 in arrival order whose tap opens the Qt launcher
 * activity with the push's data as JSON; tokens reach the game only while token updates are
 * handled, or on request.
 */
package com.quararix.poker.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.mitevel.mobile.R;
import com.quararix.poker.NotificationFactory;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PokerFirebaseMessagingServiceTest
{
      private final Context m_context = RuntimeEnvironment.getApplication();

      @Before
      public void setUp() {
            System.loadLibrary("poker");
      }

      /** Creates the service that the manifest registers for Firebase's messaging events. */
      private PokerFirebaseMessagingService startService() throws Exception {
            // Resolving the MESSAGING_EVENT action through the package manager fails here unless
            // the manifest registers the service for it.
            Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(m_context.getPackageName());
            String name = m_context.getPackageManager().resolveService(event, 0).serviceInfo.name;
            // Robolectric builds and creates the service, so its onCreate runs with the
            // application context.
            return (PokerFirebaseMessagingService) Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
      }

      private static RemoteMessage message(String... keysAndValues) {
            Bundle extras = new Bundle();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                  // Arguments come as key, value pairs; an odd count throws on the last key.
                  extras.putString(keysAndValues[i], keysAndValues[i + 1]);
            }
            return new RemoteMessage(extras);
      }

      private static List<String> tokensTheGameGot() {
            List<String> tokens = new ArrayList<>();
            // Each log line under the GameNative tag is read back as one token the native side
            // received.
            ShadowLog.getLogsForTag("GameNative").forEach(log -> tokens.add(log.msg));
            return tokens;
      }

      @Test
      public void pushesBecomeNotificationsThatOpenTheGame() throws Exception {
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/small_notification_icon.png"));
            // Port 0 lets the system pick a free port; the server returns the real icon PNG for
            // any path.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                  exchange.sendResponseHeaders(200, png.length);
                  exchange.getResponseBody().write(png);
                  exchange.close();
            });
            server.start();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            PokerFirebaseMessagingService service = startService();

            // Data keys win over notification keys: title Hi beats gcm.n.title, and the body Your
            // turn comes from data. The licon and bicon URLs are fetched to give the large icon
            // and the big picture.
            service.onMessageReceived(message("title", "Hi", "gcm.n.title", "Other", "alert", "", "body", "Your turn",
                    "licon", url, "bicon", url));
            // Stopped before the second push, so its image URLs cannot load and that notification
            // is posted without large icon or picture.
            server.stop(0);
            // An empty data title falls back to the notification payload's title, Bonus.
            service.onMessageReceived(message("title", "", "gcm.n.title", "Bonus", "gcm.n.body", "Claim",
                    "gcm.n.image", url, "bicon", url));

            NotificationManager manager = m_context.getSystemService(NotificationManager.class);
            Notification first = shadowOf(manager).getNotification(0);
            assertEquals("Hi", first.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Your turn", first.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(R.drawable.small_notification_icon, first.getSmallIcon().getResId());
            assertNotNull(first.getLargeIcon());
            assertNotNull(first.extras.get(Notification.EXTRA_PICTURE));
            Intent tap = shadowOf(first.contentIntent).getSavedIntent();
            // A tap opens Qt's launcher activity with the push's data map as JSON under
            // EXTRA_DATA.
            assertEquals("org.qtproject.qt.android.bindings.QtActivity", tap.getComponent().getClassName());
            assertEquals("Hi", new JSONObject(tap.getStringExtra(NotificationFactory.EXTRA_DATA)).getString("title"));

            Notification second = shadowOf(manager).getNotification(1);
            assertEquals("Bonus", second.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Claim", second.extras.getString(Notification.EXTRA_TEXT));
            assertNull(second.getLargeIcon());
            assertNull(second.extras.get(Notification.EXTRA_PICTURE));
      }

      @Test
      public void newTokenReachesTheGameOnlyWhenItHandlesUpdates() throws Exception {
            PokerFirebaseMessagingService service = startService();
            // The flag is static, so it outlasts any one service; a token arriving while it is
            // false is not passed on.
            PokerFirebaseMessagingService.setHandleDeviceTokenUpdates(false);
            service.onNewToken("before");
            PokerFirebaseMessagingService.setHandleDeviceTokenUpdates(true);
            service.onNewToken("after");

            assertEquals(List.of("after"), tokensTheGameGot());
      }

      @Test
      public void requestDeviceIdHandsFirebaseTokenToTheGame() {
            PokerFirebaseMessagingService.requestDeviceId();

            // The stubbed Task calls its listener at once, so this assertion runs before the test
            // returns, against the single token the stub keeps.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(
                    token -> assertEquals(List.of(token), tokensTheGameGot()));
      }
}
