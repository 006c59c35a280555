/*
 * Prints each call's result in turn; because the log goes to standard output, the Unity messages
 * and ad lines show up between the printed results. The game-facing ids appear in those Unity
 * messages, and the matching data is fetched by id as the game would fetch it.
 */
package com.zalrivik.braveland.trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.jalnorix.tech.googleplay.GooglePlayAds;
import com.jalnorix.tech.googleplay.GooglePlayLicensing;
import com.jalnorix.tech.googleplay.ObbDownloader;
import com.jalnorix.tech.googleplay.ObbDownloaderService;
import com.jalnorix.tech.util.Utilities;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * The start: Android launches the app, then the game's scripts call each function of the plug-in.
 * Run with: mvn -B test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp-xhdpi")
public class Example
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		// Mounted storage lets checkObb look for the expansion file; the file is absent here, so
		// download below starts the service.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// What Android does for the download service: creates it and serves its binder.
		ServiceController<ObbDownloaderService> service = Robolectric.buildService(ObbDownloaderService.class).create();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName(activity, ObbDownloaderService.class), service.get().onBind(null));
		
		System.out.println("start: current activity " + UnityPlayer.currentActivity);
		System.out.println("getDisplayDiagonal: " + Utilities.getDisplayDiagonal());
		System.out.println("getVersionString: " + Utilities.getVersionString());
		System.out.println("openUrl: " + Utilities.openUrl("https://example.com/"));
		System.out.println("  started " + shadowOf(activity).getNextStartedActivity());
		Utilities.share(null, "Look at my castle");
		System.out.println("share: started " + shadowOf(activity).getNextStartedActivity());
		System.out.println("checkObb: " + Utilities.checkObb());
		
		ObbDownloader downloader = new ObbDownloader();
		System.out.println("ObbDownloader.check: " + downloader.check());
		System.out.println("ObbDownloader.download:");
		// Robolectric records the start request without running it, so startCommand below runs it,
		// and idling the main looper delivers the refused-licence state to the game.
		downloader.download();
		service.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		
		// checkLicense returns the id that the game would get in its Unity message, and the result
		// is fetched with that id.
		String id = GooglePlayLicensing.checkLicense();
		Object result = GooglePlayLicensing.getCheckLicenseResult(id);
		// Read by reflection, as the result is typed only as Object here.
		Field status = result.getClass().getField("status");
		status.setAccessible(true);
		System.out.println("checkLicense: id " + id + ", status " + status.getInt(result));
		
		GooglePlayAds.createAd("banner-unit", true);
		// Child 0 is the UnityPlayer, and the banner is added after it.
		System.out.println("createAd: " + ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(1));
		GooglePlayAds.hideAd();
		GooglePlayAds.showAd();
		GooglePlayAds.destroyAd();
		
		GooglePlayAds.addTestDevice("TEST-DEVICE");
		// A non-empty unit id lets the interstitial load, so the show below logs one line under
		// "Ads".
		GooglePlayAds.AD_UNIT_ID = "interstitial-unit";
		GooglePlayAds.preloadInterstitial();
		System.out.println("showInterstitial:");
		GooglePlayAds.showInterstitial(true);
	}
}
