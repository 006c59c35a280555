/*
 * Stand-in for Google Play's licensing library: the answers a licence check can give.
 */
package com.google.android.vending.licensing;

public interface Policy
{
	int LICENSED = 0x0100;
	int NOT_LICENSED = 0x0231;
}
