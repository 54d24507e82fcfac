/*
 * Only an interface lives here, for attribution results: two methods carry maps of text and two
 * carry an error message.
 */
package com.quararix.poker;

import java.util.Map;

public class AppsFlyerDelegate
{
      /**
       * Receives AppsFlyer results; the game hands its implementation to
       * PokerAFApplication.setResultCallback.
       */
      public interface AppsflyerCallback
      {
            void onConversionDataSuccess(Map<String, String> conversionData);

            void onConversionDataFail(String errorMessage);

            void onAppOpenAttribution(Map<String, String> attributionData);

            void onAttributionFailure(String errorMessage);
      }
}
