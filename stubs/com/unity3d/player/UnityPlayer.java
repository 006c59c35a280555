/*
 * Stand-in for the Unity engine's player view: it renders nothing and logs the messages that
 * would reach the game's scripts (tag "Unity").
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public static Activity currentActivity;
	
	public UnityPlayer(Activity activity)
	{
		super(activity);
		currentActivity = activity;
	}
	
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
