// Stand-in for Firebase Cloud Messaging's message, read from a push's extras: "from", the
// notification payload under "gcm.n.", the data under any other key.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
      private final Bundle m_extras;

      public RemoteMessage(Bundle extras) {
            m_extras = extras;
      }

      public String getFrom() {
            return m_extras.getString("from");
      }

      /**
       * Firebase's RemoteMessage also leaves message_type and collapse_key out of the data map;
       * this stub keeps them, dropping only from, gcm. and google. keys.
       */
      public Map<String, String> getData() {
            Map<String, String> data = new HashMap<>();
            for (String key : m_extras.keySet()) {
                  if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                        data.put(key, m_extras.getString(key));
                  }
            }
            return data;
      }

      public Notification getNotification() {
            for (String key : m_extras.keySet()) {
                  if (key.startsWith("gcm.n.")) {
                        return new Notification(m_extras);
                  }
            }
            return null;
      }

      public static class Notification
      {
            private final Bundle m_extras;

            Notification(Bundle extras) {
                  m_extras = extras;
            }

            public String getTitle() {
                  return m_extras.getString("gcm.n.title");
            }

            public String getBody() {
                  return m_extras.getString("gcm.n.body");
            }

            public Uri getImageUrl() {
                  String image = m_extras.getString("gcm.n.image");
                  return image != null ? Uri.parse(image) : null;
            }
      }
}
