// Stand-in for Firebase Cloud Messaging, whose tokens come from Google's servers: the token is made
// once for the app and kept.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging
{
      private static final FirebaseMessaging sm_instance = new FirebaseMessaging();

      private final String                   m_token = UUID.randomUUID().toString();

      public static FirebaseMessaging getInstance() {
            return sm_instance;
      }

      public Task<String> getToken() {
            return new Task<>(m_token);
      }
}
