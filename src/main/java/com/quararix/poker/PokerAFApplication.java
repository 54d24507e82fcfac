/*
 * Starts the AppsFlyer SDK when the application is created and relays its attribution results to
 * one callback registered later through setResultCallback. Results that arrive before a callback
 * exists are cached in static fields and replayed when it registers. The listener methods and
 * setResultCallback synchronize on the TAG constant, so a result cannot slip between the check of
 * m_callback and the caching. Conversion data is kept after replay, while cached errors and
 * app-open attribution are delivered once and then cleared.
 */
package com.quararix.poker;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PokerAFApplication extends PokerApplication
{
      /**
       * Set in onCreate and read by getAppsFlyerId, so it is null if that is called before
       * onCreate has run.
       */
      private static PokerAFApplication  m_context;
      /**
       * Null until the first conversion success, and never cleared after that, so every later
       * registration receives it again.
       */
      private static Map<String, String> m_conversionData;
      /**
       * This field and the two below hold a result only while no callback is registered, and
       * setResultCallback clears each one after delivering it.
       */
      private static String              m_conversionError;
      private static Map<String, String> m_appOpenAttribution;
      private static String              m_attributionError;
      private static AppsFlyerDelegate.AppsflyerCallback m_callback;

      private static final String        TAG = "PokerAFApplication";

      public PokerAFApplication() {
            super();
      }

      @Override
      public void onCreate() {
            super.onCreate();

            m_context = this;

            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

                  @Override
                  public void onConversionDataSuccess(Map<String, Object> data) {
                        // Values are stored as strings and null values are skipped, so
                        // {"af_status":"Organic","campaign":null} yields one entry. Each success
                        // replaces the whole map rather than merging into it.
                        synchronized (TAG) {
                              m_conversionData = new HashMap<>();
                              for (String key : data.keySet()) {
                                    Object val = data.get(key);
                                    JavaToCppCalls.logInfo(TAG, "attribute: " + key + " = " + data.get(key));
                                    if (val == null)
                                          continue;
                                    try {
                                          m_conversionData.put(key, val.toString());
                                    } catch (Exception e) {
                                          JavaToCppCalls.logInfo(TAG, String.format("Exception: %s", e.getMessage()));
                                    }
                              }

                              if (m_callback != null) {
                                    // Forwarded inside the lock as a read-only view of the map
                                    // just built.
                                    m_callback.onConversionDataSuccess(getConversionData());
                              }
                        }
                  }

                  @Override
                  public void onConversionDataFail(String errorMessage) {
                        JavaToCppCalls.logWarn(TAG, String.format("Conversion Data Fail: %s", errorMessage));
                        synchronized (TAG) {
                              if (m_callback != null) {
                                    m_callback.onConversionDataFail(errorMessage);
                              }
                              else {
                                    m_conversionError = errorMessage;
                              }
                        }
                  }

                  @Override
                  public void onAppOpenAttribution(Map<String, String> attributionData) {
                        for (String attrName : attributionData.keySet()) {
                              JavaToCppCalls.logInfo(TAG, String.format("attribute: %s = %s", attrName, attributionData.get(attrName)));
                        }
                        synchronized (TAG) {
                              if (m_callback != null) {
                                    m_callback.onAppOpenAttribution(attributionData);
                              }
                              else {
                                    // Copied into a new HashMap so the cache does not depend on
                                    // the map the SDK passed in.
                                    m_appOpenAttribution = new HashMap<>(attributionData);
                              }
                        }
                  }

                  @Override
                  public void onAttributionFailure(String errorMessage) {
                        JavaToCppCalls.logWarn(TAG, String.format("Attribution Failure: %s", errorMessage));
                        synchronized (TAG) {
                              if (m_callback != null) {
                                    m_callback.onAttributionFailure(errorMessage);
                              }
                              else {
                                    m_attributionError = errorMessage;
                              }
                        }
                  }
            };

            // The dev key is looked up by resource name at runtime. The listener is handed to
            // init, so the callbacks above receive the results that start produces.
            String appsFlyerDevKey = getString(getResources().getIdentifier("af_dev_key", "string", getPackageName()));
            AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, getApplicationContext());
            AppsFlyerLib.getInstance().start(this);
      }

      private static Map<String, String> getConversionData()
      {
            if (m_conversionData != null) {
                  // Return read-only view of the conversion data map
                  return Collections.unmodifiableMap(m_conversionData);
            }
            // With no data yet, callers get an empty map rather than null.
            return new HashMap<String, String>();
      }

      public static String getAppsFlyerId() {
            return AppsFlyerLib.getInstance().getAppsFlyerUID(m_context);
      }

      public static void setCustomerUserId(String custUserId) {
            AppsFlyerLib.getInstance().setCustomerUserId(custUserId);
      }

      public static void setResultCallback(AppsFlyerDelegate.AppsflyerCallback cback) {
            synchronized (TAG) {
                  m_callback = cback;

                  // Check if we have cached values that we need to return
                  if (m_conversionData != null) {
                        // Unlike the three items below, conversion data is not cleared, so a
                        // replacement callback gets it too. For example, a failure cached before
                        // registration is delivered once below and set to null, so a second call
                        // would not repeat it.
                        cback.onConversionDataSuccess(m_conversionData);
                  }

                  if (m_conversionError != null) {
                        cback.onConversionDataFail(m_conversionError);
                        m_conversionError = null;
                  }

                  if (m_appOpenAttribution != null) {
                        cback.onAppOpenAttribution(Collections.unmodifiableMap(m_appOpenAttribution));
                        m_appOpenAttribution = null;
                  }
                  if (m_attributionError != null) {
                        cback.onAttributionFailure(m_attributionError);
                        m_attributionError = null;
                  }
            }
      }
}
