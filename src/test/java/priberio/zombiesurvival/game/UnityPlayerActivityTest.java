/*
 * Launches UnityPlayerActivity from the manifest's launch intent and checks how it hosts the
 * player: as the focused content view, with lifecycle calls and input passed on to it, and through
 * SDKProxy's toast, finish and share calls. Each test reads the player's calls back from the
 * UnityPlayer log tag through logged.
 */
package priberio.zombiesurvival.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
	private ActivityController<UnityPlayerActivity> controller;

	/** Launches the game as Android does, through the manifest's launch intent. */
	@Before
	public void launch()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The manifest's launcher activity must be UnityPlayerActivity.
		assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
		// Setup logs are dropped so each test sees only its own calls.
		ShadowLog.clear();
	}

	/**
	 * The message texts logged under one tag, in order; SDKProxyTest uses it as well.
	 */
	static List<String> logged(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startMakesThePlayerTheFocusedContentView()
	{
		Activity activity = controller.get();
		// The player must be the first child of the content frame.
		UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(player instanceof MyUnityPlayer);
		assertTrue(player.hasFocus());
		// Constructing the player on the activity records it as currentActivity.
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void manifestDeclaresAndUsesTheC2dMessagePermission() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
		// The permission must be both declared first in the manifest and requested.
		assertEquals(Manifest.permission.C2D_MESSAGE, info.permissions[0].name);
		assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
	}

	@Test
	public void lifecycleReachesThePlayerAndDestroyQuitsIt()
	{
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Pause and resume, then a switch to landscape, each reach the player in that order.
		controller.pause().resume().configurationChange(landscape);
		controller.windowFocusChanged(false);
		controller.pause().stop().destroy();
		List<String> calls = logged("UnityPlayer");
		// The first pause from setup was cleared, so this one starts the list; destroy ends it
		// with quit.
		assertEquals(Arrays.asList("pause", "resume"), calls.subList(0, 2));
		assertTrue(calls.get(2).startsWith("configurationChanged"));
		assertEquals(Arrays.asList("windowFocusChanged false", "pause", "quit"), calls.subList(3, 6));
	}

	@Test
	public void inputIsInjectedIntoThePlayer()
	{
		UnityPlayerActivity activity = controller.get();
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// A KeyEvent built from characters has action ACTION_MULTIPLE, the third kind of key event
		// passed on.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "zz", 0, 0)));
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0)));
		assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 2, 0)));
		List<String> calls = logged("UnityPlayer");
		// Three key events, one touch and one hover make five injections, each returning true
		// while the player has not quit.
		assertEquals(5, calls.size());
		assertTrue(calls.get(0).contains("ACTION_DOWN"));
		assertTrue(calls.get(1).contains("ACTION_UP"));
		assertTrue(calls.get(2).contains("ACTION_MULTIPLE"));
		assertTrue(calls.get(3).startsWith("injectEvent MotionEvent { action=ACTION_DOWN"));
		assertTrue(calls.get(4).contains("ACTION_HOVER_MOVE"));
	}

	@Test
	public void toastShowsOnTheUnityActivity()
	{
		// The toast appears on the activity that was started, without one being passed in.
		SDKProxy.ToastCall("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void finishFinishesTheActivity()
	{
		SDKProxy.finish(controller.get());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void shareStartsAChooserOverTheSendIntent()
	{
		UnityPlayerActivity activity = controller.get();
		// Shares text with an image path; the send intent is wrapped in a chooser titled with the
		// subject.
		SDKProxy.Share(activity, "My score", "I survived", "/sdcard/shot.jpg");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("My score", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals("My score", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I survived", share.getStringExtra(Intent.EXTRA_TEXT));
		// The path becomes a file Uri in the stream extra.
		assertEquals(Uri.fromFile(new File("/sdcard/shot.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// With a null path nothing starts, and the failure is logged under the tag VM.
		SDKProxy.Share(activity, "My score", "I survived", null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(logged("VM").get(0).startsWith("Exception while sending image"));
	}
}
