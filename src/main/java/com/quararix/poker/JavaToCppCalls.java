package com.quararix.poker;

/**
 * Calls into the game's native code, which the app's native library implements.
 */
public class JavaToCppCalls
{
      public static native void logInfo(String tag, String message);

      public static native void logWarn(String tag, String message);

      public static native void deviceTokenReceived(String token);
}
