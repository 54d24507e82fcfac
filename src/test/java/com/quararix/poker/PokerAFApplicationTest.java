/*
 * Runs PokerAFApplication under Robolectric against the AppsFlyer stub: startup must init
 * AppsFlyer with the af_dev_key string and a conversion listener, then start it. Tests drive that
 * listener as AppsFlyer's servers would and check what reaches callbacks set through
 * setResultCallback. A successful conversion is kept and handed to every callback when it is set,
 * any of the other three results goes to the next callback set and no further, and each live
 * result goes only to the callback set last.
 */
package com.quararix.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.mitevel.mobile.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PokerAFApplicationTest
{
      /** Records each result it gets, in order. */
      static class Recorder implements AppsFlyerDelegate.AppsflyerCallback
      {
            final List<String> m_results = new ArrayList<>();

            public void onConversionDataSuccess(Map<String, String> data) { m_results.add("success " + data); }
            public void onConversionDataFail(String error) { m_results.add("fail " + error); }
            public void onAppOpenAttribution(Map<String, String> data) { m_results.add("open " + data); }
            public void onAttributionFailure(String error) { m_results.add("attribution " + error); }
      }

      private AppsFlyerConversionListener m_listener;

      @Before
      public void setUp() throws Exception {
            // Loads the native poker library before each test, so native methods called while the
            // tests run can resolve.
            System.loadLibrary("poker");
            // The app's results live in static fields, which outlast one test: clear them.
            for (Field field : PokerAFApplication.class.getDeclaredFields()) {
                  int modifiers = field.getModifiers();
                  // Final fields cannot be set, and a field typed as PokerAFApplication itself is
                  // kept so the reference to the application survives. Every other non-final
                  // static field must hold a reference type, since set(null, null) on a primitive
                  // field throws IllegalArgumentException.
                  if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() != PokerAFApplication.class) {
                        field.setAccessible(true);
                        field.set(null, null);
                  }
            }
            // The application registered this listener through init at startup; the tests feed
            // results into it in place of AppsFlyer.
            m_listener = AppsFlyerLib.getInstance().getConversionListener();
      }

      @Test
      public void startInitialisesAndStartsAppsFlyer() {
            assertTrue(RuntimeEnvironment.getApplication() instanceof PokerAFApplication);
            AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.af_dev_key), appsFlyer.getDevKey());
            assertNotNull(m_listener);
            assertTrue(appsFlyer.isStarted());
      }

      @Test
      public void conversionDataIsStoredAsTextLoggedAndReplayedToEachCallback() {
            Map<String, Object> data = new HashMap<>();
            data.put("is_first_launch", true);
            // A null value is logged as null but left out of the result the callbacks receive.
            data.put("campaign", null);
            m_listener.onConversionDataSuccess(data);

            List<String> logged = new ArrayList<>();
            ShadowLog.getLogsForTag("PokerAFApplication").forEach(log -> logged.add(log.msg));
            assertTrue(logged.containsAll(List.of("attribute: is_first_launch = true", "attribute: campaign = null")));
            Recorder first = new Recorder();
            // Set after the first result arrived, each callback is handed that result at once.
            PokerAFApplication.setResultCallback(first);
            Recorder second = new Recorder();
            PokerAFApplication.setResultCallback(second);
            data.put("is_first_launch", false);
            m_listener.onConversionDataSuccess(data);

            // The first callback missed the live second result: only the callback set most
            // recently receives new results.
            assertEquals(List.of("success {is_first_launch=true}"), first.m_results);
            assertEquals(List.of("success {is_first_launch=true}", "success {is_first_launch=false}"), second.m_results);
      }

      @Test
      public void conversionFailureIsReplayedOnce() {
            m_listener.onConversionDataFail("timeout");
            assertReplayedOnceThenForwarded(() -> m_listener.onConversionDataFail("later"), "fail timeout", "fail later");
      }

      @Test
      public void appOpenAttributionIsReplayedOnce() {
            m_listener.onAppOpenAttribution(Map.of("link", "a"));
            assertReplayedOnceThenForwarded(() -> m_listener.onAppOpenAttribution(Map.of("link", "b")), "open {link=a}", "open {link=b}");
      }

      @Test
      public void attributionFailureIsReplayedOnce() {
            m_listener.onAttributionFailure("no link");
            assertReplayedOnceThenForwarded(() -> m_listener.onAttributionFailure("bad"), "attribution no link", "attribution bad");
      }

      /**
       * Caches one result, then sets two callbacks and fires a live event. The first callback gets
       * the cached result and the second gets only the live one, so a cached non-success result is
       * handed out once and then dropped.
       */
      private static void assertReplayedOnceThenForwarded(Runnable live, String cached, String forwarded) {
            Recorder first = new Recorder();
            PokerAFApplication.setResultCallback(first);
            Recorder second = new Recorder();
            PokerAFApplication.setResultCallback(second);
            live.run();

            assertEquals(List.of(cached), first.m_results);
            assertEquals(List.of(forwarded), second.m_results);
      }

      @Test
      public void appsFlyerIdIsKeptAndCustomerUserIdReachesAppsFlyer() {
            String id = PokerAFApplication.getAppsFlyerId();
            assertNotNull(id);
            assertEquals(id, PokerAFApplication.getAppsFlyerId());

            // The customer user id is passed straight through to AppsFlyerLib.
            PokerAFApplication.setCustomerUserId("player-42");
            assertEquals("player-42", AppsFlyerLib.getInstance().getCustomerUserId());
      }
}
