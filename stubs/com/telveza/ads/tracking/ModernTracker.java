/*
 * Stand-in for the ad network's event tracker, whose server is not rebuilt here: each event is
 * logged under the tag ModernTracker, with every parameter, instead of being sent.
 */
package com.telveza.ads.tracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ModernTracker {

  public enum TrackEvent {
    CONVERSION
  }

  private static final ModernTracker instance = new ModernTracker();

  public static ModernTracker getInstance(Context context) {
    return instance;
  }

  public void sendEvent(TrackEvent event, Map<String, String> parameters) {
    sendEvent(event.name().toLowerCase(), parameters);
  }

  public void sendEvent(String eventName, Map<String, String> parameters) {
    Log.d("ModernTracker", "event " + eventName);
    for (Map.Entry<String, String> parameter : parameters.entrySet()) {
      Log.d("ModernTracker", parameter.getKey() + "=" + parameter.getValue());
    }
  }
}
