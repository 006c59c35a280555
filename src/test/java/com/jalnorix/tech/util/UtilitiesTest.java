/*
 * Tests the static helpers of Utilities against a UnityPlayerActivity on a 600x960 dp xhdpi
 * screen. It covers the display diagonal, the version name, opening a URL, the share intent, and
 * the messages of checkObb along with its removal of other versions' expansion files.
 */
package com.jalnorix.tech.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;
import com.zalrivik.braveland.trial.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp-xhdpi")
public class UtilitiesTest
{
	private Activity activity;
	
	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}
	
	@Test
	public void displayDiagonalIsInInches()
	{
		// At xhdpi, 320 dpi, 600x960 dp is 1200x1920 px, which is 3.75 by 6 inches, and the square
		// root of 3.75² + 6² is about 7.08.
		assertEquals(7.08, Utilities.getDisplayDiagonal(), 0.01);
	}
	
	@Test
	public void versionStringIsTheManifestsVersionName()
	{
		assertEquals("1.0.3", Utilities.getVersionString());
		UnityPlayer.currentActivity = null;
		// The version is read through UnityPlayer.currentActivity, so without one the result is
		// null.
		assertNull(Utilities.getVersionString());
	}
	
	@Test
	public void openUrlStartsAViewAndFailsOnNull()
	{
		assertTrue(Utilities.openUrl("https://example.com/"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/", started.getDataString());
		assertFalse(Utilities.openUrl(null));
	}
	
	@Test
	public void shareSetsTheImageTypeOnlyWithAFile()
	{
		Utilities.share(null, "text");
		// The started activity is a chooser, and the send intent itself rides in its EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", send.getType());
		
		Utilities.share("/sdcard/shot.png", null);
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
	
	@Test
	public void checkObbKeepsOnlyTheCurrentVersionsFile() throws Exception
	{
		// Unmounted storage is reported before any file lookup.
		assertEquals("External Storage Not Mounted", Utilities.checkObb());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals("Expansion File Not Found", Utilities.checkObb());
		
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.zalrivik.braveland.trial");
		dir.mkdirs();
		File old = new File(dir, "main.2.com.zalrivik.braveland.trial.obb");
		old.createNewFile();
		assertEquals("Expansion File Not Found", Utilities.checkObb());
		// A main file with another version code is deleted and does not count.
		assertFalse(old.exists());
		
		new File(dir, "main.3.com.zalrivik.braveland.trial.obb").createNewFile();
		// null means that the current version's file is present.
		assertNull(Utilities.checkObb());
	}
}
