/*
 * Stand-in for the Unity engine's player, which is not rebuilt here. It is a plain focusable View
 * that draws nothing; each call that reaches it is logged under the tag UnityPlayer, so a run
 * shows what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {

	public static Activity currentActivity;

	private boolean running = true;

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Only logs the call here, where Unity would deliver the message to the named GameObject's
	 * method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}

	public void pause() {
		Log.d("UnityPlayer", "pause");
	}

	public void resume() {
		Log.d("UnityPlayer", "resume");
	}

	public void quit() {
		Log.d("UnityPlayer", "quit");
		running = false;
	}

	public void configurationChanged(Configuration newConfig) {
		Log.d("UnityPlayer", "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.d("UnityPlayer", "windowFocusChanged " + hasFocus);
	}

	/** Takes the event while the player runs, that is until it has quit. */
	public boolean injectEvent(InputEvent event) {
		Log.d("UnityPlayer", "injectEvent " + event);
		return running;
	}
}
