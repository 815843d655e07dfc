/*
 * Chooses banner and interstitial ad sizes from the screen size in dp, which getScreenWidthDp and
 * getScreenHeightDp compute by dividing pixel metrics by density. Also wraps a few platform calls:
 * display rotation, URI parsing, alarm scheduling and a main-thread guard.
 */
package com.telveza.ads.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telveza.ads.ad.AdSize;

public class ScreenUtils {
  public static AdSize getBannerSize(Context context) {
    double screenWidth = getScreenWidthDp(context);
    double screenHeight = getScreenHeightDp(context);
    // Using the smaller side makes the choice the same in both orientations: 411x731 dp gives 411,
    // so BANNER_320x50. Anything under 320 gets BANNER_300x50.
    double smallerScreenSide = Math.min(screenWidth, screenHeight);

    AdSize banner;

    if (smallerScreenSide >= 728) {
      banner = AdSize.BANNER_728x90;
    } else if (smallerScreenSide >= 468) {
      banner = AdSize.BANNER_468x60;
    } else if (smallerScreenSide >= 320) {
      banner = AdSize.BANNER_320x50;
    } else {
      banner = AdSize.BANNER_300x50;
    }

    return banner;

  }

  public static AdSize getInterstitialSize(Context context) {
    double screenWidth = getScreenWidthDp(context);
    double screenHeight = getScreenHeightDp(context);
    AdSize interstitialSize;
    int orientation = context.getResources().getConfiguration().orientation;
    // Both sides must meet the threshold for the current orientation. A 360x640 dp portrait phone
    // gets INTERSTITIAL_320x480, and a 600x1024 portrait tablet misses the 768 width, so it also
    // gets INTERSTITIAL_320x480. Screens too small for either size fall back to SMART_BANNER.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (screenWidth >= 1024 && screenHeight >= 768) {
        interstitialSize = AdSize.INTERSTITIAL_1024x768;
      } else if (screenWidth >= 480 && screenHeight >= 320) {
        interstitialSize = AdSize.INTERSTITIAL_480x320;
      } else {
        interstitialSize = AdSize.SMART_BANNER;
      }
    } else {
      if (screenWidth >= 768 && screenHeight >= 1024) {
        interstitialSize = AdSize.INTERSTITIAL_768x1024;
      } else if (screenWidth >= 320 && screenHeight >= 480) {
        interstitialSize = AdSize.INTERSTITIAL_320x480;
      } else {
        interstitialSize = AdSize.SMART_BANNER;
      }
    }
    return interstitialSize;
  }

  public static float getScreenWidthDp(Context context) {
    float dpWidth;
    try {
      Resources resources = context.getResources();
      DisplayMetrics dm = resources.getDisplayMetrics();
      float density = context.getResources().getDisplayMetrics().density;
      // Width in pixels divided by density, e.g. 1080 px / 2.625 ≈ 411.4 dp. The metrics follow
      // the current orientation, so width and height swap on rotation.
      dpWidth = dm.widthPixels / density;
    } catch (ClassCastException e) {
      float density = Resources.getSystem().getDisplayMetrics().density;
      dpWidth = Resources.getSystem().getDisplayMetrics().widthPixels / density;
    }
    return dpWidth;
  }

  public static float getScreenHeightDp(Context context) {
    float dpHeight;
    try {
      Resources resources = context.getResources();
      DisplayMetrics dm = resources.getDisplayMetrics();
      float density = context.getResources().getDisplayMetrics().density;
      dpHeight = dm.heightPixels / density;
    } catch (ClassCastException e) {
      float density = Resources.getSystem().getDisplayMetrics().density;
      dpHeight = Resources.getSystem().getDisplayMetrics().heightPixels / density;
    }
    return dpHeight;
  }

  public static int getRotation(Context context) {
    // Returns one of the Surface rotation constants for the default display.
    return getWindowManager(context).getDefaultDisplay().getRotation();
  }

  public static WindowManager getWindowManager(Context context) {
    return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  }

  public static Uri parseUri(String uri) {
    return Uri.parse(uri);
  }

  public static void cancelAlarm(AlarmManager alarmManager, PendingIntent pendingIntent) {
    alarmManager.cancel(pendingIntent);
  }

  public static void setRepeatingAlarm(AlarmManager alarmManager, int type, long triggerAtMillis,
                                       long intervalMillis,
                                       PendingIntent pendingIntent) {
    alarmManager.setRepeating(type, triggerAtMillis, intervalMillis, pendingIntent);
  }

  /**
   * Throws a RuntimeException when called on the UI thread, so blocking work fails fast instead of
   * stalling the UI.
   */
  public static void assertNotMainThread() {
    Thread mainThread = Looper.getMainLooper().getThread();
    if (mainThread == Thread.currentThread()) {
      throw new RuntimeException("Cannot call from main thread");
    }
  }

}
