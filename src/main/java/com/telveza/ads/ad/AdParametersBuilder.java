/*
 * Collects string ad parameters in a map and hands out copies of it. createTypicalBuilder fills a
 * new builder from the device parameters, the device id and, when one is found, the advertising
 * id, and build copies that map into an AdParameters.
 */
package com.telveza.ads.ad;

import android.content.Context;

import com.telveza.ads.utils.AdvertisingIdHelper;
import com.telveza.ads.utils.AdvertisingIdInfo;
import com.telveza.ads.utils.DeviceIdHelper;
import com.telveza.ads.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class AdParametersBuilder {

  private final Map<String, String> parameters = new HashMap<String, String>();

  /**
   * A builder holding this device's typical ad parameters: its device parameters, its device id
   * and, where Play services give one, its advertising id and limit-tracking flag.
   */
  public static AdParametersBuilder createTypicalBuilder(Context context) {
    AdParametersBuilder builder = new AdParametersBuilder();
    // Device parameters go in first, so the keys put below replace any same keys from that map.
    builder.parameters.putAll(DeviceInfo.getDeviceParams(context));
    builder.parameters.put("device_id", DeviceIdHelper.getDeviceId(context));
    AdvertisingIdInfo adInfo = new AdvertisingIdHelper(context).getAdInfo();
    if (adInfo != null) {
      builder.parameters.put("advertising_id", adInfo.getId());
      builder.parameters.put("limit_ad_tracking", String.valueOf(adInfo.isLimitAdTrackingEnabled()));
    }
    return builder;
  }

  public AdParameters build() {
    // The map is copied, so later changes to the builder do not reach parameters already built.
    return new AdParameters(new HashMap<String, String>(parameters));
  }

  public static class AdParameters {

    private final Map<String, String> parameters;

    private AdParameters(Map<String, String> parameters) {
      this.parameters = parameters;
    }

    public Map<String, String> toMap() {
      return parameters;
    }
  }
}
