/*
 * Bridges Unity game code and the imported ad and analytics SDK through static methods. INIT is
 * called from UnityPlayerActivity.onCreate. It creates the video and interstitial ads and
 * registers listeners that write videoState and interstitialState, reporting each new value to the
 * Unity object named AdSDK. The preload and show methods post work to the UI thread and read those
 * same fields to decide whether to call the SDK, so what they do depends on earlier listener
 * callbacks. The remaining methods forward analytics events, a purchase, a share chooser and a
 * toast.
 */
package priberio.zombiesurvival.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.telveza.ads.ExternalAnalyticsManager;
import com.telveza.ads.Interstitial;
import com.telveza.ads.SDKManager;
import com.telveza.ads.Video;
import com.telveza.ads.ad.AdParametersBuilder;
import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.tracking.ModernTracker;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKProxy 
{
	/**
	 * Written by the video listener and read by the UI-thread runnables: it starts at 0 and
	 * becomes 2 on onAdLoaded, 3 on onAdFailedToLoad and 4 on onDismiss. Each change is sent to
	 * Unity as its decimal string, for example "2".
	 */
	public static int videoState = 0;
	/**
	 * Follows the same pattern for interstitials: it becomes 2 on onAdReady, 3 on onAdReadyFailed
	 * and 4 on onDismiss.
	 */
	public static int interstitialState = 0;
	public static int bannerState = 0;

	public static boolean bannerSideVisibility;

	/**
	 * Posts finish() to the UI thread, so a caller on any thread closes the activity there.
	 */
	public static void finish(final Activity activity) 
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				activity.finish();
			}
		});
	}

	
	/**
	 * Registers both listeners against this activity, so a recreated activity registers them
	 * again. The listener messages go to methods VideoStateUpdate, OnDismissVideo and
	 * InterstitialStateUpdate on the Unity object AdSDK.
	 */
	public static void INIT(Activity activity)
	{
		Log.d("SDKProxy", "Create Video Ad");
		SDKManager.createVideoAd(activity);
		SDKManager.setVideoListener(
			new Video.VideoAdListener()
			{
				@Override
				public void onAdLoaded() 
				{
					Log.d("SDKProxy", "Video: onAdLoaded");
					SDKProxy.videoState = 2;
			
					UnityPlayer.UnitySendMessage("AdSDK", "VideoStateUpdate", String.valueOf(SDKProxy.videoState));
				}

				@Override
				public void onAdShowed() 
				{
					Log.d("SDKProxy", "Video: onAdShowed");

					// Resends the current value without changing it, so Unity normally receives
					// "2" again here.
					UnityPlayer.UnitySendMessage("AdSDK", "VideoStateUpdate", String.valueOf(SDKProxy.videoState));
				}
			
				@Override
				public void onClicked() 
				{
					Log.d("SDKProxy", "VIDEO: onClicked");
				}

				@Override
				public void onDismiss()
				{
					Log.d("SDKProxy", "Video: onDismiss");
					SDKProxy.videoState = 4;

					// OnDismissVideo goes first, before the state update carrying "4".
					UnityPlayer.UnitySendMessage("AdSDK", "OnDismissVideo", "true");
					UnityPlayer.UnitySendMessage("AdSDK", "VideoStateUpdate", String.valueOf(SDKProxy.videoState));
				}
			
				@Override
				public void onAdFailedToLoad(String message) 
				{
					Log.d("SDKProxy", "Video: onAdFailedToLoad");
					SDKProxy.videoState = 3;

					UnityPlayer.UnitySendMessage("AdSDK", "VideoStateUpdate", String.valueOf(SDKProxy.videoState));
				}	
			});
			
		Log.d("SDKProxy", "Create Interstitial Ad");
		SDKManager.createInterstitialAd(activity);
		SDKManager.setInterstitialListener(
			new Interstitial.InterstitialListener()
			{
				@Override
				public void onAdClick(Ad ad) 
				{
					Log.d("SDKProxy", "Interstitial: onAdClick");
				}
			
				@Override
				public void onAdReady(Ad ad)
				{
					Log.d("SDKProxy", "Interstitial: onAdReady");
					SDKProxy.interstitialState = 2;
					
					UnityPlayer.UnitySendMessage("AdSDK", "InterstitialStateUpdate", String.valueOf(SDKProxy.interstitialState));
					// A ready interstitial is shown at once, so a successful PreloadInterstitialAd
					// leads to display without any ShowInterstitialAd call.
					SDKManager.showInterstitialAd();
				}

				@Override
				public void onAdReadyFailed(Interstitial.ErrorCode errorCode) 
				{
					Log.d("SDKProxy", "Interstitial: onAdReadyFailed");
					SDKProxy.interstitialState = 3;

					UnityPlayer.UnitySendMessage("AdSDK", "InterstitialStateUpdate", String.valueOf(SDKProxy.interstitialState));
				}
			
				@Override
				public void onAdShow(Ad ad)
				{
					Log.d("SDKProxy", "Interstitial: onAdShow");
				}
			
				@Override
				public void onDismiss(Ad ad) 
				{
					Log.d("SDKProxy", "Interstitial: onDismiss");
					SDKProxy.interstitialState = 4;
					
					UnityPlayer.UnitySendMessage("AdSDK", "InterstitialStateUpdate", String.valueOf(SDKProxy.interstitialState));
				}
			
				@Override
				public void onOptLoadFailed(Interstitial.ErrorCode errorCode)
				{
					Log.d("SDKProxy", "Interstitial: onOptLoadFailed");
				}
			});
	}

	/**
	 * Skips the request while the state is 1 or 2, so a loaded video is not fetched again. From 0,
	 * 3 or 4 it starts a new load, and the result arrives later through the listener.
	 */
	public static void PreloadVideoAd(final Activity activity)
	{
		Log.d("SDKProxy", "Video: PreloadVideoAd");
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{	if (SDKProxy.videoState == 1 || SDKProxy.videoState == 2)
				{

				}
				else
				{
					SDKManager.preloadVideoAd();	
				}
			}
		});
	}

	public static void ShowVideoAd(final Activity activity)
	{
		Log.d("SDKProxy", "Video: ShowVideoAd");
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Any state but 2 does nothing and sends nothing to Unity. After a dismiss the
				// state is 4, so the caller must preload again before the next show.
				if (SDKProxy.videoState == 2)
				{
					SDKManager.showVideoAd();	
				}
			}
		});
	}
	
	public static void PreloadInterstitialAd(final Activity activity)
	{
		Log.d("SDKProxy", "Interstitial: PreloadInterstitialAd");
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Uses the same skip rule as the video preload: states 1 and 2 request nothing.
				if (SDKProxy.interstitialState == 1 || SDKProxy.interstitialState == 2)
				{

				}
				else
				{
					SDKManager.preloadInterstitialAd();
				}
			}
		});
	}

	public static void ShowInterstitialAd(final Activity activity)
	{
		Log.d("SDKProxy", "Interstitial: ShowInterstitialAd");
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (SDKProxy.interstitialState == 2)
				{
					SDKManager.showInterstitialAd();
				}
				else
				{
					// With a failed load this logs, for example, "ShowInterstitialAd failed: 3";
					// Unity is not notified.
					Log.d("SDKProxy", "ShowInterstitialAd failed: " + SDKProxy.interstitialState);
				}
			}
		});
	}

	public static void SendConversion(Activity activity)
	{
    	Log.d("SDKProxy", "Events: conversion");
    	// Sends the tracker's CONVERSION event with only the typical builder's parameter map.
    	ModernTracker.getInstance(activity).sendEvent(ModernTracker.TrackEvent.CONVERSION, AdParametersBuilder.createTypicalBuilder(activity).build().toMap());
	}
	
	public static void SendEvent(Activity activity, String eventName)
	{
    	Log.d("SDKProxy", "Events: " + eventName);
    	ModernTracker.getInstance(activity).sendEvent(eventName, AdParametersBuilder.createTypicalBuilder(activity).build().toMap());
	}

	/**
	 * Logs eventID rather than eventName. It always uses UnityPlayer.currentActivity and passes an
	 * empty extra-parameter map.
	 */
	public static void SendPayment(String eventName, String eventID, int itemCount, double price, String currency, String orderID)
	{
		Log.d("SDKProxy", "Events: " + eventID);
		ExternalAnalyticsManager.sendPurchaseEventFlurry(UnityPlayer.currentActivity, eventName, eventID, itemCount, price, currency, orderID, new HashMap<String, String>());
	}

	/**
	 * Wraps one image ACTION_SEND intent in a chooser titled with the description. Any exception
	 * is logged under "VM" and dropped, so the caller gets no sign of failure.
	 */
	public static void Share(Activity activity, String description, String message, String filePath)
	{
		try
		{
			List<Intent> shareIntents = new ArrayList<Intent>();

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_SUBJECT, description);
			share.putExtra(Intent.EXTRA_TEXT, message);
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));

			shareIntents.add(share);

			// remove(0) takes the only intent, leaving the list empty, so EXTRA_INITIAL_INTENTS
			// receives an empty array.
			Intent chooserIntent = Intent.createChooser(shareIntents.remove(0), description);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[]{}));

			activity.startActivity(chooserIntent);
		}
		catch(Exception e)
		{
			Log.v("VM","Exception while sending image, " + e.getMessage());
		}
	}

	public static void ToastCall(String text)
	{
		// Shows a short toast on the current Unity activity rather than on a passed one.
		Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads params as flat key, value pairs. For example, {"level","3","mode","hard"} becomes
	 * {level=3, mode=hard}, and a repeated key keeps its last value. An odd length makes
	 * params[i+1] throw on the final key.
	 */
	public static void SendEventMap(Activity activity, String eventName, String[] params)
	{
		Log.d("SDKProxy", "Events: " + eventName);

		Map<String, String> parameters = new HashMap<String, String>();

		for (int i = 0; i < params.length; i+= 2)
		{
			parameters.put(params[i], params[i+1]);
		}

		// Runs after the caller's pairs, so builder keys overwrite caller keys with the same name.
		parameters.putAll(AdParametersBuilder.createTypicalBuilder(activity).build().toMap());

		ModernTracker.getInstance(activity).sendEvent(eventName, parameters);
	}
}
