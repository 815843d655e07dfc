/*
 * Reads the Google Play Services advertising ID and limit-ad-tracking flag and wraps them in an
 * AdvertisingIdInfo. getAdInfo returns null rather than throwing when the ID is empty or the
 * lookup fails for any reason.
 */
package com.telveza.ads.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdHelper {

  private final Context appContext;

  public AdvertisingIdHelper(Context context) {
    // Only the application context is kept, so an Activity passed in is not retained by this
    // helper.
    this.appContext = context.getApplicationContext();
  }

  private void logMissingPlayServices() {
    Logger.warn("GooglePlayServices", "Please add google play services library to your project");
  }

  public AdvertisingIdInfo getAdInfo() {

    String id = null;
    boolean isLimitedEnabled;
    try {
      // AdvertisingIdClient blocks and refuses to run on the main thread; that error, and a
      // missing Play Services library, land in the catch below and end in null.
      id = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
      isLimitedEnabled = AdvertisingIdClient.getAdvertisingIdInfo(appContext).isLimitAdTrackingEnabled();

      if(!TextUtils.isEmpty(id)) {
        return new AdvertisingIdInfo(id, isLimitedEnabled);
      }

    } catch (Throwable throwable) {
      Logger.debug("GooglePlayServices", throwable);
      logMissingPlayServices();
    }

    return null;
  }
}
