/*
 * Stand-in for Google Play's expansion downloader library: starts the download service when the
 * main expansion file is missing, and connects a client to it.
 */
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import java.io.File;

public class DownloaderClientMarshaller
{
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;
	public static final String EXTRA_PENDING_INTENT = "EPI";
	
	/**
	 * notificationClient is the PendingIntent that the download's notification opens, or the
	 * alarm's Intent when the alarm receiver restarts the download.
	 */
	public static int startDownloadServiceIfRequired(Context context, Parcelable notificationClient, Class<?> serviceClass)
		throws PackageManager.NameNotFoundException
	{
		// This stub decides only on whether the main file exists, unlike the library, which also
		// consults its stored download records.
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		String fileName = Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, versionCode));
		if (new File(fileName).exists())
		{
			return NO_DOWNLOAD_REQUIRED;
		}
		context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
		return DOWNLOAD_REQUIRED;
	}
	
	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass)
	{
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				// Only state changes reach the client in this stub; the library's stub also passes
				// progress messages on to onDownloadProgress.
				if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED)
				{
					client.onDownloadStateChanged(msg.arg1);
				}
				return true;
			}
		}));
		final ServiceConnection connection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				client.onServiceConnected(new Messenger(service));
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
			}
		};
		return new IStub()
		{
			@Override
			public Messenger getMessenger()
			{
				return messenger;
			}
			
			@Override
			public void connect(Context c)
			{
				c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}
			
			@Override
			public void disconnect(Context c)
			{
				c.unbindService(connection);
			}
		};
	}
}
