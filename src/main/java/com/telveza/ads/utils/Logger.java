/*
 * Static wrappers over android.util.Log at the debug, warn and error levels; the Throwable
 * overload logs the whole stack trace as one debug message.
 */
package com.telveza.ads.utils;

import android.util.Log;

public class Logger {

  public static void debug(String tag, String message) {
    Log.d(tag, message);
  }

  public static void debug(String tag, Throwable throwable) {
    Log.d(tag, Log.getStackTraceString(throwable));
  }

  public static void warn(String tag, String message) {
    Log.w(tag, message);
  }

  public static void error(String tag, String message) {
    Log.e(tag, message);
  }
}
