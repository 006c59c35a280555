/*
 * Stand-in for the ad network SDK's full-screen ad: a load succeeds for any non-empty unit id and
 * fails as an invalid request for an empty one; show() logs (tag "Ads") and spends the ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class InterstitialAd
{
	private AdListener mListener;
	private String mAdUnitId;
	private boolean mLoaded;
	
	public InterstitialAd(Context context)
	{
	}
	
	public void setAdListener(AdListener listener)
	{
		mListener = listener;
	}
	
	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}
	
	public void loadAd(AdRequest request)
	{
		mLoaded = !TextUtils.isEmpty(mAdUnitId);
		if (mLoaded)
		{
			mListener.onAdLoaded();
		}
		else
		{
			mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		}
	}
	
	public boolean isLoaded()
	{
		return mLoaded;
	}
	
	public void show()
	{
		if (mLoaded)
		{
			mLoaded = false;
			Log.i("Ads", "interstitial " + mAdUnitId + " shown");
		}
	}
}
