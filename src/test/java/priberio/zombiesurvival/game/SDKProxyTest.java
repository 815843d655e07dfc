/*
 * Drives SDKProxy's static calls the way the game's scripts do, after a fresh UnityPlayerActivity
 * has started. The outcome is read from logs: UnitySendMessage calls under UnityPlayer, events
 * under ModernTracker and purchases under ExternalAnalyticsManager. Ad loads succeed or fail on
 * whether the shadow ConnectivityManager has an active network.
 */
package priberio.zombiesurvival.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priberio.zombiesurvival.game.UnityPlayerActivityTest.logged;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** SDKProxy as the game's scripts call it, after the activity's start has run INIT. */
@RunWith(RobolectricTestRunner.class)
public class SDKProxyTest
{
	private Activity activity;

	@Before
	public void start()
	{
		// The ad states are static, so they are reset before each test to keep one test from
		// leaking into the next.
		SDKProxy.videoState = 0;
		SDKProxy.interstitialState = 0;
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Clears what the activity's start logged, so each test sees only the messages its own
		// calls make.
		ShadowLog.clear();
	}

	private static String toUnity(String method, String message)
	{
		return "UnitySendMessage AdSDK." + method + "(" + message + ")";
	}

	private void goOffline()
	{
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the connection type is none, so every ad load fails.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	@Test
	public void videoIsPreloadedAndShownOnlyWhenLoaded()
	{
		// Shown before any preload it reports nothing; each preload reports state 2, and the final
		// show reports dismiss and then state 4.
		SDKProxy.ShowVideoAd(activity);
		SDKProxy.PreloadVideoAd(activity);
		SDKProxy.PreloadVideoAd(activity);
		SDKProxy.ShowVideoAd(activity);
		assertEquals(Arrays.asList(
				toUnity("VideoStateUpdate", "2"),
				toUnity("VideoStateUpdate", "2"),
				toUnity("OnDismissVideo", "true"),
				toUnity("VideoStateUpdate", "4")), logged("UnityPlayer"));
	}

	@Test
	public void failedVideoLoadGivesThreeAndMayBeRetried()
	{
		goOffline();
		SDKProxy.PreloadVideoAd(activity);
		SDKProxy.PreloadVideoAd(activity);
		assertEquals(Arrays.asList(toUnity("VideoStateUpdate", "3"), toUnity("VideoStateUpdate", "3")), logged("UnityPlayer"));
		// A failed interstitial load leaves interstitialState at 3.
		SDKProxy.PreloadInterstitialAd(activity);
		assertEquals(3, SDKProxy.interstitialState);
	}

	@Test
	public void interstitialIsShownAsSoonAsItIsReady()
	{
		SDKProxy.PreloadInterstitialAd(activity);
		// One preload reports state 2 and then state 4, because the interstitial is shown as soon
		// as it is ready.
		assertEquals(Arrays.asList(toUnity("InterstitialStateUpdate", "2"), toUnity("InterstitialStateUpdate", "4")), logged("UnityPlayer"));
		SDKProxy.ShowInterstitialAd(activity);
		// It was already shown, so a second show is refused with state 4.
		assertTrue(logged("SDKProxy").contains("ShowInterstitialAd failed: 4"));
	}

	@Test
	public void eventsReachTheTrackerWithTheTypicalParameters()
	{
		SDKProxy.SendEvent(activity, "level_up");
		SDKProxy.SendConversion(activity);
		List<String> sent = logged("ModernTracker");
		assertEquals("event level_up", sent.get(0));
		assertTrue(sent.contains("event conversion"));
		// Each of the two events carries the package parameter once.
		assertEquals(2, Collections.frequency(sent, "package=priberio.zombiesurvival.game"));
	}

	@Test
	public void eventMapAddsThePairsUnderTheTypicalParameters()
	{
		SDKProxy.SendEventMap(activity, "shop", new String[] {"item", "axe", "platform", "ios"});
		List<String> sent = logged("ModernTracker");
		assertEquals("event shop", sent.get(0));
		assertTrue(sent.contains("item=axe"));
		// The platform pair passed as ios is logged as android, so the typical parameters win over
		// the caller's pairs.
		assertTrue(sent.contains("platform=android"));
		assertTrue(sent.contains("app_version=1.0"));
		try
		{
			// The pairs are read two at a time, so an odd-length array runs past its end.
			SDKProxy.SendEventMap(activity, "shop", new String[] {"item"});
			throw new AssertionError("an odd-length list was taken");
		}
		catch (ArrayIndexOutOfBoundsException expected)
		{
		}
	}

	@Test
	public void paymentReachesTheAnalyticsManager()
	{
		SDKProxy.SendPayment("Gold pack", "gold_100", 2, 1.99, "EUR", "order-7");
		String purchase = logged("ExternalAnalyticsManager").get(0);
		// The purchase carries empty parameters and comes from the activity that started.
		assertTrue(purchase, purchase.startsWith("purchase Gold pack id=gold_100 count=2 price=1.99 currency=EUR order=order-7 params={} from priberio.zombiesurvival.game.UnityPlayerActivity"));
	}
}
