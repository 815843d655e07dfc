/*
 * A UnityPlayer subclass that adds nothing, built on the given activity.
 */
package priberio.zombiesurvival.game;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class MyUnityPlayer extends UnityPlayer
{
	public MyUnityPlayer(Activity activity)
	{
		super(activity);
	}
}
