/*
 * Stand-in for Google Play's licensing library: the obfuscator of cached licence answers; the
 * refusing stand-in caches nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator
{
	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
	}
}
