package com.telveza.ads.utils;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class OdinIdProvider {

  /**
   * The ODIN-1 id: the SHA-1 hex of the device's Android ID, or null where it can't be had.
   */
  public static String getOdinId(Context context) {
    try {
      String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      // A null ANDROID_ID throws here, and like any failure it ends in the catch with a null
      // result.
      return DeviceIdHelper.toHexString(MessageDigest.getInstance("SHA-1").digest(androidId.getBytes("UTF-8")));
    } catch (Throwable throwable) {
      Logger.debug("OdinIdProvider", throwable);
      return null;
    }
  }
}
