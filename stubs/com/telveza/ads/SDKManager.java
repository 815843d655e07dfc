/*
 * Stand-in for the ad network's SDK, whose ad service is not rebuilt here. A preload loads a blank
 * ad when the device has an active network connection and fails without one; showing a loaded ad
 * reports it shown and then dismissed at once, as the blank ad closes. It draws nothing.
 */
package com.telveza.ads;

import android.app.Activity;
import android.util.Log;

import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.utils.ConnectionTypeProvider;

public class SDKManager {

  private static Activity videoActivity;
  private static Video.VideoAdListener videoListener;
  private static Ad video;

  private static Activity interstitialActivity;
  private static Interstitial.InterstitialListener interstitialListener;
  private static Ad interstitial;

  public static void createVideoAd(Activity activity) {
    videoActivity = activity;
    video = null;
  }

  public static void setVideoListener(Video.VideoAdListener listener) {
    videoListener = listener;
  }

  public static void preloadVideoAd() {
    if (isOnline(videoActivity)) {
      video = new Ad();
      videoListener.onAdLoaded();
    } else {
      videoListener.onAdFailedToLoad("No active network connection");
    }
  }

  public static void showVideoAd() {
    if (video != null) {
      video = null;
      videoListener.onAdShowed();
      videoListener.onDismiss();
    }
  }

  public static void createInterstitialAd(Activity activity) {
    interstitialActivity = activity;
    interstitial = null;
  }

  public static void setInterstitialListener(Interstitial.InterstitialListener listener) {
    interstitialListener = listener;
  }

  public static void preloadInterstitialAd() {
    if (isOnline(interstitialActivity)) {
      interstitial = new Ad();
      interstitialListener.onAdReady(interstitial);
    } else {
      interstitialListener.onAdReadyFailed(Interstitial.ErrorCode.NO_NETWORK);
    }
  }

  public static void showInterstitialAd() {
    Ad ad = interstitial;
    if (ad != null) {
      interstitial = null;
      interstitialListener.onAdShow(ad);
      interstitialListener.onDismiss(ad);
    }
  }

  private static boolean isOnline(Activity activity) {
    String connectionType = ConnectionTypeProvider.getConnectionType(activity);
    Log.d("SDKManager", "Loading an ad over " + connectionType);
    return !"none".equals(connectionType);
  }
}
