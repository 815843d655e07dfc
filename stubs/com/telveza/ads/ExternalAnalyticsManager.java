/*
 * Stand-in for the analytics service that the ad network forwards purchases to, whose server is
 * not rebuilt here: each purchase is logged under the tag ExternalAnalyticsManager instead of sent.
 */
package com.telveza.ads;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ExternalAnalyticsManager {

  public static void sendPurchaseEventFlurry(Context context, String eventName, String eventId,
                                             int itemCount, double price, String currency,
                                             String orderId, Map<String, String> parameters) {
    Log.d("ExternalAnalyticsManager", "purchase " + eventName + " id=" + eventId + " count=" + itemCount
        + " price=" + price + " currency=" + currency + " order=" + orderId + " params=" + parameters
        + " from " + context);
  }
}
