/*
 * Stand-in for the ad network's interstitial ad: only its listener and error codes, as the
 * project uses them.
 */
package com.telveza.ads;

import com.telveza.ads.ad.models.Ad;

public class Interstitial {

  public enum ErrorCode {
    NO_NETWORK
  }

  public interface InterstitialListener {
    void onAdClick(Ad ad);

    void onAdReady(Ad ad);

    void onAdReadyFailed(ErrorCode errorCode);

    void onAdShow(Ad ad);

    void onDismiss(Ad ad);

    void onOptLoadFailed(ErrorCode errorCode);
  }
}
