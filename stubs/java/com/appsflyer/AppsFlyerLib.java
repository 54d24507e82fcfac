// Stand-in for the AppsFlyer SDK (an ad-attribution service whose SDK talks to its servers). It keeps
// what init received, so that whoever plays those servers can deliver results through the listener.
package com.appsflyer;

import android.content.Context;

import java.util.UUID;

public class AppsFlyerLib
{
      private static final AppsFlyerLib   sm_instance = new AppsFlyerLib();

      private String                      m_devKey;
      private AppsFlyerConversionListener m_conversionListener;
      private boolean                     m_started;
      private String                      m_appsFlyerUID;
      private String                      m_customerUserId;

      public static AppsFlyerLib getInstance() {
            return sm_instance;
      }

      public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
            m_devKey = devKey;
            m_conversionListener = conversionListener;
            return this;
      }

      public void start(Context context) {
            m_started = true;
      }

      /** Made on the first call and kept, as the SDK keeps the id of an install. */
      public synchronized String getAppsFlyerUID(Context context) {
            if (m_appsFlyerUID == null) {
                  m_appsFlyerUID = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            }
            return m_appsFlyerUID;
      }

      public void setCustomerUserId(String customerUserId) {
            m_customerUserId = customerUserId;
      }

      public String getDevKey() {
            return m_devKey;
      }

      public AppsFlyerConversionListener getConversionListener() {
            return m_conversionListener;
      }

      public boolean isStarted() {
            return m_started;
      }

      public String getCustomerUserId() {
            return m_customerUserId;
      }
}
