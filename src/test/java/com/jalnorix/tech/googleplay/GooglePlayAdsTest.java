/*
 * Builds UnityPlayerActivity under Robolectric, then drives the static calls of GooglePlayAds. It
 * checks where the banner sits in the content view and how its visibility changes through hide,
 * show and destroy. It also counts shown interstitials by InterstitialAd's log lines under the tag
 * "Ads".
 */
package com.jalnorix.tech.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.zalrivik.braveland.trial.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayAdsTest
{
	private Activity activity;
	
	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}
	
	@Test
	public void bannerSitsAtTheBottomAndHides()
	{
		GooglePlayAds.createAd("banner", true);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Child 0 is the UnityPlayer that the activity sets as its content, so the banner is the
		// next child.
		View ad = content.getChildAt(1);
		assertTrue(ad instanceof AdView);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams)ad.getLayoutParams()).gravity);
		GooglePlayAds.hideAd();
		assertEquals(View.INVISIBLE, ad.getVisibility());
		GooglePlayAds.showAd();
		assertEquals(View.VISIBLE, ad.getVisibility());
		GooglePlayAds.destroyAd();
		// destroyAd leaves the view in place, but invisible.
		assertEquals(View.INVISIBLE, ad.getVisibility());
	}
	
	@Test
	public void interstitialShowsOnceAndAFailedLoadMakesRoom()
	{
		GooglePlayAds.addTestDevice("device");
		// InterstitialAd fails a load when the unit id is empty, so the show below logs nothing.
		GooglePlayAds.AD_UNIT_ID = "";
		GooglePlayAds.preloadInterstitial();
		GooglePlayAds.showInterstitial(true);
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
		
		GooglePlayAds.AD_UNIT_ID = "interstitial";
		GooglePlayAds.preloadInterstitial();
		GooglePlayAds.showInterstitial(true);
		GooglePlayAds.showInterstitial(true);
		// Two shows after one successful load log once, because show spends the loaded ad.
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
	}
}
