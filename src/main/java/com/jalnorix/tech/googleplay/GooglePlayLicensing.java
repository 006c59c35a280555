/*
 * Runs a Google Play license check and reports the result to Unity later. checkLicense starts the
 * check and returns an id at once; the callback then sends a CheckResult under that id to the
 * Unity object UNITY_OBJECT, and getCheckLicenseResult looks up the data stored for an id.
 * BASE64_PUBLIC_KEY and SALT must be set before checkLicense is called, and ObbDownloaderService
 * reads the same two fields.
 */
package com.jalnorix.tech.googleplay;

import android.content.Context;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.jalnorix.tech.core.UnityCallbackManager;
import com.unity3d.player.UnityPlayer;

public final class GooglePlayLicensing
{
	public static String BASE64_PUBLIC_KEY;
	public static byte[] SALT;
	
	public static final String UNITY_OBJECT = "PPGooglePlayLicensingManager";
	
	public static String checkLicense()
	{
		Context activity = UnityPlayer.currentActivity;
		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		LicenseChecker checker = new LicenseChecker(
			activity,
			new ServerManagedPolicy(activity, new AESObfuscator(SALT, activity.getPackageName(), deviceId)),
			BASE64_PUBLIC_KEY);
		
		// The id is taken before checkAccess, so the callback has a key to report under even if it
		// fires right away.
		String id = UnityCallbackManager.getInstance().acquireNewId();
		checker.checkAccess(new CheckResultCallback(id));
		
		return id;
	}
	
	public static Object getCheckLicenseResult(String id)
	{
		return UnityCallbackManager.getInstance().recoverData(id);
	}
	
	private static final class CheckResultCallback implements LicenseCheckerCallback
	{
		private String notificationId;
		
		public CheckResultCallback(String notificationId)
		{
			this.notificationId = notificationId;
		}
		
		@Override
		public void allow(int reason)
		{
			// status:
			//   - -1 - not licensed
			//   -  0 - error
			//   -  1 - licensed
			CheckResult result = new CheckResult();
			// Only Policy.LICENSED maps to 1; any other allow reason is reported as 0.
			result.status = reason == Policy.LICENSED ? 1 : 0;
			UnityCallbackManager.getInstance().notifyUnityObject(UNITY_OBJECT, "_PPGooglePlay_Callback_LicensingCheck", notificationId, result);
		}
		
		@Override
		public void dontAllow(int reason)
		{
			// status:
			//   - -1 - not licensed
			//   -  0 - error
			//   -  1 - licensed
			CheckResult result = new CheckResult();
			// Only Policy.NOT_LICENSED maps to -1; any other reason is reported as 0.
			result.status = reason == Policy.NOT_LICENSED ? -1 : 0;
			UnityCallbackManager.getInstance().notifyUnityObject(UNITY_OBJECT, "_PPGooglePlay_Callback_LicensingCheck", notificationId, result);
		}
		
		@Override
		public void applicationError(int errorCode)
		{
			// Error code: LicenseCheckerCallback.ERROR_*
			CheckResult result = new CheckResult();
			// status keeps its default of 0 here, and errorCode carries the LicenseCheckerCallback
			// error.
			result.errorCode = errorCode;
			UnityCallbackManager.getInstance().notifyUnityObject(UNITY_OBJECT, "_PPGooglePlay_Callback_LicensingCheck", notificationId, result);
		}
	}
	
	/**
	 * Payload passed to notifyUnityObject; only applicationError sets errorCode, and only allow
	 * and dontAllow set status.
	 */
	private static final class CheckResult
	{
		public int errorCode;
		public int status;
	}
}
