/*
 * Stand-in for the ad network SDK: the listener of an ad's load.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}
	
	public void onAdFailedToLoad(int errorCode)
	{
	}
}
