/*
 * Stand-in for the ad network SDK: a request for an ad; no ad network is asked.
 */
package com.google.android.gms.ads;

public final class AdRequest
{
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	
	public static final class Builder
	{
		public Builder addTestDevice(String id)
		{
			return this;
		}
		
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
