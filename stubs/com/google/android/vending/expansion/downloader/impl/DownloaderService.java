/*
 * Stand-in for Google Play's expansion downloader service and its download server, which cannot be
 * reached here: a start runs the licence check through the licensing stand-in, and the refusal is
 * reported to the connected client as STATE_FAILED_UNLICENSED.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public abstract class DownloaderService extends Service
{
	private Messenger mClient;
	private int mState;
	
	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE)
			{
				mClient = msg.replyTo;
				reportState();
			}
			return true;
		}
	}));
	
	public abstract String getPublicKey();
	
	public abstract byte[] getSALT();
	
	public abstract String getAlarmReceiverClassName();
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mServiceMessenger.getBinder();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		LicenseChecker checker = new LicenseChecker(
			this,
			new ServerManagedPolicy(this, new AESObfuscator(getSALT(), getPackageName(), deviceId)),
			getPublicKey());
		checker.checkAccess(new LicenseCheckerCallback()
		{
			// The licensing stand-in only refuses; with no download server, nothing would follow a pass.
			@Override
			public void allow(int reason)
			{
			}
			
			@Override
			public void dontAllow(int reason)
			{
				mState = IDownloaderClient.STATE_FAILED_UNLICENSED;
				reportState();
			}
			
			@Override
			public void applicationError(int errorCode)
			{
			}
		});
		return START_NOT_STICKY;
	}
	
	private void reportState()
	{
		if (mClient != null && mState != 0)
		{
			try
			{
				mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
			}
			catch (RemoteException ex)
			{
			}
		}
	}
}
