/*
 * Sets up the library's download service with the key and salt from GooglePlayLicensing, and with
 * ObbDownloaderAlarmReceiver as its alarm receiver.
 */
package com.jalnorix.tech.googleplay;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloaderService extends DownloaderService
{
	@Override
	public String getPublicKey()
	{
		return GooglePlayLicensing.BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT()
	{
		return GooglePlayLicensing.SALT;
	}

	@Override
	public String getAlarmReceiverClassName()
	{
		return ObbDownloaderAlarmReceiver.class.getName();
	}
}
