/*
 * Collects app, screen, telephony, network and SDK attributes into a flat string map of request
 * parameters. The map is built on the first call and cached unmodifiable. The getters wrap
 * platform calls and mostly return null or "" on failure instead of throwing, so map values may be
 * null.
 */
package com.telveza.ads.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
  /**
   * Stays null until the first getDeviceParams call; it is read and written only under the class
   * lock.
   */
  private static Map<String, String> cachedParams = null;

  /**
   * After the first call the context argument is ignored. The values captured then, such as
   * carrier, connection type and orientation-dependent app size, are never refreshed.
   */
  public static synchronized Map<String, String> getDeviceParams(Context context) {
    if (cachedParams == null) {
      Map<String, String> deviceInfo = new HashMap<String, String>();
      deviceInfo.put("platform", "android");
      deviceInfo.put("package", context.getPackageName());

      // A failure anywhere in this block silently omits some or all screen and app size keys,
      // while the rest of the map is still filled.
      try {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        deviceInfo.put("density", Float.toString(displayMetrics.density));

        Display display =
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // getRealSize includes system decorations; older versions fall back to DisplayMetrics,
        // which may exclude them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          Point realSize = new Point();
          display.getRealSize(realSize);
          // Screen size is stored portrait-normalised with the smaller side as width. A real size
          // of 2400x1080 gives screen_width 1080 and screen_height 2400.
          if (realSize.x < realSize.y) {
            deviceInfo.put("screen_width", Integer.toString(realSize.x));
            deviceInfo.put("screen_height", Integer.toString(realSize.y));
          } else {
            deviceInfo.put("screen_width", Integer.toString(realSize.y));
            deviceInfo.put("screen_height", Integer.toString(realSize.x));
          }
        } else {
          int screenWidth = displayMetrics.widthPixels;
          int screenHeight = displayMetrics.heightPixels;
          if (screenWidth < screenHeight) {
            deviceInfo.put("screen_width", Integer.toString(screenWidth));
            deviceInfo.put("screen_height", Integer.toString(screenHeight));
          } else {
            deviceInfo.put("screen_width", Integer.toString(screenHeight));
            deviceInfo.put("screen_height", Integer.toString(screenWidth));
          }
        }
        // Unlike the screen keys, app_width and app_height are not normalised and follow the
        // orientation at the time of the first call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
          Point size = new Point();
          display.getSize(size);
          deviceInfo.put("app_width", Integer.toString(size.x));
          deviceInfo.put("app_height", Integer.toString(size.y));
        } else {
          int appWidth = displayMetrics.widthPixels;
          int appHeight = displayMetrics.heightPixels;
          deviceInfo.put("app_width", Integer.toString(appWidth));
          deviceInfo.put("app_height", Integer.toString(appHeight));
        }
      } catch (Throwable ignored) {
      }

      deviceInfo.put("app_version", getAppVersion(context));
      deviceInfo.put("carrier", getCarrierName(context));
      deviceInfo.put("os", getOsVersion());
      deviceInfo.put("imei", getImei(context));
      deviceInfo.put("odin", OdinIdProvider.getOdinId(context));

      deviceInfo.put("mac", getMacAddress(context));
      deviceInfo.put("sdkname", getSdkName());
      deviceInfo.put("sdkversion", getSdkVersion());
      deviceInfo.put("connectionType", ConnectionTypeProvider.getConnectionType(context));

      deviceInfo.put("mnc", getMnc(context));
      deviceInfo.put("mcc", getMcc(context));
      deviceInfo.put("device_manufacturer", getDeviceManufacturer());
      deviceInfo.put("device_model", getDeviceModel());

      // Callers get a read-only view; adding parameters requires copying into a new map.
      cachedParams = Collections.unmodifiableMap(deviceInfo);
    }
    return cachedParams;
  }

  public static String getCarrierName(Context context) {
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // Any throwable, including a missing telephony service, gives null.
      return manager.getNetworkOperatorName();
    } catch (Throwable throwable) {
      return null;
    }
  }

  public static String getAppVersion(Context context) {
    String version;
    try {
      // A string resource named app_version takes priority. Without it the package versionCode is
      // used, or null if the package info is not found.
      version = context.getString(ResourceUtils.getResourceId("app_version", "string", context));
    } catch (Exception e) {
      Logger.debug("AnalyticsException", "there is no app version in strings.xml");
      try {
        version = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
      } catch (PackageManager.NameNotFoundException nameNotFoundException) {
        version = null;
      }
    }
    return version;
  }

  public static String getOsVersion() {
    return Integer.toString(Build.VERSION.SDK_INT);
  }

  static public String getImei(Context context) {
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // Reading the device ID needs the phone-state permission; a SecurityException or any other
      // throwable gives null.
      return manager.getDeviceId();
    } catch (Throwable throwable) {
      return null;
    }
  }

  public static String getMacAddress(Context context) {
    String macAddress = null;
    try {
      WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = manager.getConnectionInfo();
      // Any failure, such as a missing Wi-Fi service, leaves the result null.
      macAddress = wifiInfo.getMacAddress();
    } catch (Throwable throwable) {
    }
    return macAddress;
  }


  public static boolean isTablet(Context context) {
    // Masks out the screen size bits and compares them, so both large and xlarge layouts count as
    // tablets.
    return (context.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK)
        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  public static String getDeviceType(Context context) {
    if (isTablet(context)) {
      return "tablet";
    } else {
      return "phone";
    }
  }

  public static String getDeviceModel() {
    return Build.MODEL;
  }

  public static String getDeviceManufacturer() {
    return Build.MANUFACTURER;
  }

  public static String getMnc(Context context) {
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String networkOperator = manager.getNetworkOperator();
      // The operator string is the 3-digit MCC followed by the MNC, so "310260" gives "260".
      // Strings of 4 characters or fewer give "".
      if (networkOperator == null || networkOperator.length() <= 4) {
        return "";
      }
      return networkOperator.substring(3);
    } catch (Exception e) {
      Logger.error("DeviceStat", Log.getStackTraceString(e));
      return "";
    }
  }

  public static String getMcc(Context context) {
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String networkOperator = manager.getNetworkOperator();
      // Only an empty string is guarded here. A 1- or 2-character value makes substring throw,
      // which is logged and returns "".
      if (networkOperator == null || networkOperator.length() <= 0) {
        return "";
      }
      return networkOperator.substring(0, 3);
    } catch (Exception e) {
      Logger.error("DeviceStat", Log.getStackTraceString(e));
      return "";
    }
  }

  public static String getSdkVersion() {
    return "2.23.2";
  }
  public static String getSdkName() {
    return "com.telveza.ads";
  }
}
