/*
 * Stand-in for Google Play's licensing library: the policy that would keep the server's answers.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy
{
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
	}
}
