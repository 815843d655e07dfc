/*
 * Stand-in for the ad network's video ad: only its listener, as the project implements it.
 */
package com.telveza.ads;

public class Video {

  public interface VideoAdListener {
    void onAdLoaded();

    void onAdShowed();

    void onClicked();

    void onDismiss();

    void onAdFailedToLoad(String message);
  }
}
