/*
 * Hosts the Unity player as the whole content view and starts the ad bridge in onCreate. It
 * forwards lifecycle, configuration, focus, key and motion events to the player.
 */
package priberio.zombiesurvival.game;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	protected void onCreate(Bundle bundle) 
	{
		Log.d("UnityPlayerActivity", "onCreate");
		Log.d("UnityPlayerActivity", getPackageName());
		// Requests the untitled window before any content view is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		// The player becomes the content view and takes focus, so key events reach this activity's
		// handlers and then Unity.
		mUnityPlayer = new MyUnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		SDKProxy.INIT(this);
	}

	protected void onDestroy() 
	{
		// Errors from quit are swallowed so that super.onDestroy still runs.
		try
		{
			if (mUnityPlayer != null)
			{
				mUnityPlayer.quit();
			}
		}
		catch (Throwable e)
		{
		}
		super.onDestroy();
	}

	protected void onPause() 
	{
		Log.d("UnityPlayerActivity", "onPause");
		super.onPause();
		// The player is paused after the activity's own pause, and resumed in onResume after
		// super.onResume.
		mUnityPlayer.pause();
	}

	protected void onResume()
	{
		Log.d("UnityPlayerActivity", "onResume");
		super.onResume();
		mUnityPlayer.resume();
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d("UnityPlayerActivity", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		Log.d("UnityPlayerActivity", "onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to Unity, while others take the normal path to
		// onKeyDown or onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) 
		{
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Neither key handler calls super, so default activity key handling, such as Back
		// finishing the activity, never runs; Unity's result is returned instead.
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
}
