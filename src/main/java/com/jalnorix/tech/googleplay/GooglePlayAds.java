/*
 * Shows AdMob banner and interstitial ads over the Unity player activity, and does all view work
 * on the UI thread through runOnUiThread. Interstitials move through two slots:
 * preloadInterstitial puts an ad into the loading slot, the Listener moves it to the current slot
 * once it loads, and showInterstitial shows whatever is current. A single banner is kept in
 * mCurrentAd: createAd replaces it, and destroyAd, showAd and hideAd act on it, doing nothing when
 * there is none. Every request is built from one shared builder, so test devices added earlier
 * apply to all later requests.
 */
package com.jalnorix.tech.googleplay;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicReference;

public final class GooglePlayAds
{
	/**
	 * Ad unit for interstitials; while it is null, preloadInterstitial does nothing. Banners take
	 * their unit from createAd instead.
	 */
	public static String AD_UNIT_ID = null;
	
	/**
	 * Shared by banner and interstitial requests; each build() includes the test devices added so
	 * far, so call addTestDevice before loading.
	 */
	private static final AdRequest.Builder BUILDER;
	/**
	 * Holds the interstitial that is still loading; the Listener clears it with compareAndSet, so
	 * only the ad still in this slot gets promoted.
	 */
	private static AtomicReference<InterstitialAd> mLoadingInterstitial;
	/**
	 * Holds the last loaded interstitial, ready to show; showInterstitial(true) empties it so the
	 * same ad is not shown twice.
	 */
	private static AtomicReference<InterstitialAd> mCurrentInterstitial;
	private static AdView mCurrentAd;
	
	public static void addTestDevice(String id)
	{
		BUILDER.addTestDevice(id);
	}
	
	public static void preloadInterstitial()
	{
		if (AD_UNIT_ID != null)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					InterstitialAd interstitial = mLoadingInterstitial.get();
					// Starts a load only when nothing is pending or the pending ad has already
					// loaded; an ad that is still loading is left alone, so repeated calls do not
					// stack requests.
					if (interstitial == null || interstitial.isLoaded())
					{
						if (interstitial == null)
						{
							interstitial = new InterstitialAd(UnityPlayer.currentActivity);
						}
						
						mLoadingInterstitial.set(interstitial);
						
						// Each load gets a new Listener, which ties the callbacks to this exact ad
						// instance.
						interstitial.setAdListener(new Listener(interstitial));
						interstitial.setAdUnitId(AD_UNIT_ID);
						interstitial.loadAd(BUILDER.build());
					}
				}
			});
		}
	}
	
	public static void showInterstitial(boolean onlyOnce)
	{
		final InterstitialAd ad = mCurrentInterstitial.get();
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// ad was read on the caller's thread; if no interstitial has loaded, the call does
				// nothing.
				if (ad != null && ad.isLoaded()) 
				{
					if (onlyOnce)
					{
						// compareAndSet clears the slot only if it still holds this ad, so an ad
						// promoted by a newer load in the meantime is kept.
						mCurrentInterstitial.compareAndSet(ad, null);
					}					
					ad.show();
				}
			}
		});
	}
	
	public static void createAd(final String adUnitId, final boolean bottom)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				AdView ad = new AdView(UnityPlayer.currentActivity);
				ad.setBackgroundColor(Color.TRANSPARENT);
				ad.setAdUnitId(adUnitId);
				ad.setAdSize(AdSize.BANNER);
				ad.loadAd(BUILDER.build());
				
				// The old banner is hidden, destroyed and detached before the new one is added, so
				// at most one banner sits in the content view.
				if (mCurrentAd != null)
				{
					mCurrentAd.setVisibility(View.INVISIBLE);
					mCurrentAd.destroy();
					((ViewGroup)mCurrentAd.getParent()).removeView(mCurrentAd);
				}
				mCurrentAd = ad;
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				// The banner spans the full width at its own height and is pinned to the bottom or
				// top edge.
				params.gravity = bottom ? Gravity.BOTTOM : Gravity.TOP;
				UnityPlayer.currentActivity.addContentView(mCurrentAd, params);
			}
		});
	}
	
	public static void destroyAd()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mCurrentAd != null)
				{
					mCurrentAd.setVisibility(View.INVISIBLE);
					mCurrentAd.destroy();
					((ViewGroup)mCurrentAd.getParent()).removeView(mCurrentAd);
					mCurrentAd = null;
				}
			}
		});
	}
	
	public static void showAd()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mCurrentAd != null)
				{
					mCurrentAd.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public static void hideAd()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mCurrentAd != null)
				{
					mCurrentAd.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	private static class Listener extends AdListener
	{
		private InterstitialAd ad;
		
		public Listener(InterstitialAd ad)
		{
			this.ad = ad;
		}
		
		@Override
		public void onAdFailedToLoad(int errorCode)
		{
			// A failed load frees the slot so the next preloadInterstitial starts a new load; the
			// current interstitial is left as it was.
			mLoadingInterstitial.compareAndSet(ad, null);
			
			ad.setAdListener(null);
			ad = null;
		}
		
		@Override
		public void onAdLoaded()
		{	
			// Promotes the ad only if it is still the pending one.
			if (mLoadingInterstitial.compareAndSet(ad, null))
			{
				mCurrentInterstitial.set(ad);
			}
			
			// The listener detaches itself after either outcome, so each Listener handles exactly
			// one load.
			ad.setAdListener(null);
			ad = null;
		}
	}
	
	static
	{
		BUILDER = new AdRequest.Builder();
		mLoadingInterstitial = new AtomicReference<InterstitialAd>();
		mCurrentInterstitial = new AtomicReference<InterstitialAd>();
	}
}
