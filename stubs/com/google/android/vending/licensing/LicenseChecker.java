/*
 * Stand-in for Google Play's licensing library and its licence server, which cannot be reached
 * here: every check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
	{
	}
	
	public void checkAccess(LicenseCheckerCallback callback)
	{
		callback.dontAllow(Policy.NOT_LICENSED);
	}
}
