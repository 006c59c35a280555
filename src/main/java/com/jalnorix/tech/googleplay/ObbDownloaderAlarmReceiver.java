/*
 * Answers the download alarm by asking DownloaderClientMarshaller to start ObbDownloaderService if
 * the main expansion file is missing; a NameNotFoundException ends the call with nothing started.
 */
package com.jalnorix.tech.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ObbDownloaderAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ObbDownloaderService.class);
		}
		catch (PackageManager.NameNotFoundException ex)
		{
		}
	}
}
