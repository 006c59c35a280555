/*
 * Checks that checkLicense tells the game an id through a Unity message, and that the result kept
 * under that id can be fetched just once.
 */
package com.jalnorix.tech.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrivik.braveland.trial.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayLicensingTest
{
	@Test
	public void refusedLicenceReachesTheGameOnce() throws Exception
	{
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		assertNull(GooglePlayLicensing.getCheckLicenseResult("unknown"));
		
		String id = GooglePlayLicensing.checkLicense();
		assertEquals("PPGooglePlayLicensingManager._PPGooglePlay_Callback_LicensingCheck(" + id + ")",
			ShadowLog.getLogsForTag("Unity").get(0).msg);
		Object result = GooglePlayLicensing.getCheckLicenseResult(id);
		// status is read by reflection; LicenseChecker refuses every check, and the refusal
		// arrives here as -1.
		assertEquals(-1, result.getClass().getField("status").getInt(result));
		// The first fetch took the result away.
		assertNull(GooglePlayLicensing.getCheckLicenseResult(id));
	}
}
