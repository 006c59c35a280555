/*
 * Checks for the app's main expansion (OBB) file and downloads it with the Google Play downloader
 * library, passing progress on to Unity. The constructor reads the expected size and hash by
 * reflection from an optional GooglePlayObbConfig class in the app package. check looks for the
 * file under the current version code and verifies it with verifyObb. download starts
 * ObbDownloaderService when the library says a download is needed and binds a client stub; connect
 * and disconnect then hand the activity to that stub. The service reports back through
 * onServiceConnected, onDownloadStateChanged and onDownloadProgress, and the last two forward to
 * the Unity object PPGooglePlayObbDownloader.
 */
package com.jalnorix.tech.googleplay;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.jalnorix.tech.core.UnityCallbackManager;
import com.jalnorix.tech.util.Utilities;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ObbDownloader implements IDownloaderClient
{
	/**
	 * Created in download and used by connect, disconnect and onServiceConnected; it stays null
	 * until download finds that a download is needed.
	 */
	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;
	/**
	 * Expected lowercase hex MD5 of the file's tail; if null or empty, the hash check is skipped.
	 */
	private String mObbHash;
	/**
	 * Expected exact size in bytes; if zero or less, the size check is skipped.
	 */
	private long mObbSize;
	
	public ObbDownloader()
	{
		Activity activity = UnityPlayer.currentActivity;
		String packageName = activity.getPackageName();
		Class configClass = null;
		try
		{
			// The config class is optional; if it is missing, or a field is missing or unreadable,
			// that value keeps its default and verifyObb skips the matching check.
			configClass = Class.forName(packageName + ".GooglePlayObbConfig");
		}
		catch (ClassNotFoundException ex)
		{
		}
		if (configClass != null)
		{
			try
			{
				Field field = configClass.getField("OBB_SIZE");
				mObbSize = field.getLong(null);
			}
			catch (NoSuchFieldException ex)
			{
			}
			catch (IllegalAccessException ex)
			{
			}
			try
			{
				Field field = configClass.getField("OBB_HASH");
				mObbHash = (String)field.get(null);
			}
			catch (NoSuchFieldException ex)
			{
			}
			catch (IllegalAccessException ex)
			{
			}
		}
	}
	
	public boolean check()
	{
		Utilities.checkObb();
		
		Activity activity = UnityPlayer.currentActivity;
		
		// If the package info can't be read, version 0 is used to build the expected file name.
		int versionCode = 0;
		try
		{
			String packageName = activity.getPackageName();
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
		}
		catch (NullPointerException ex)
		{
			versionCode = 0;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			versionCode = 0;
		}
		
		boolean correct = false;
		// true asks for the main expansion file, whose name is built from the version code.
		String origFileName = Helpers.getExpansionAPKFileName(activity, true, versionCode);
		if (origFileName != null)
		{
			String fileName = Helpers.generateSaveFileName(activity, origFileName);
			File file = new File(fileName);
			if (file.exists())
			{
				// A file that exists but fails verification counts as missing, and verifyObb may
				// already have deleted it.
				correct = verifyObb(file);
			}
		}
		
		return correct;
	}
	
	public void download()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Intent that brings the current activity to the front when the download
					// notification is tapped.
					Intent launchIntent = new Intent(activity, activity.getClass());
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					int ret = DownloaderClientMarshaller.startDownloadServiceIfRequired(
						activity,
						pendingIntent,
						ObbDownloaderService.class);
					// A client stub is created only when a download is needed, and any earlier
					// stub is disconnected first so two are never bound at once.
					if (ret != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
					{
						if (mDownloaderClientStub != null)
						{
							mDownloaderClientStub.disconnect(activity);
						}
						mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(ObbDownloader.this, ObbDownloaderService.class);
						mDownloaderClientStub.connect(activity);
					}
				}
				catch (PackageManager.NameNotFoundException ex)
				{
				}
			}
		});
	}
	
	/**
	 * Does nothing until download has created the stub.
	 */
	public void connect()
	{
		if (this.mDownloaderClientStub != null)
		{
			this.mDownloaderClientStub.connect(UnityPlayer.currentActivity);
		}
	}
	
	public void disconnect()
	{
		if (this.mDownloaderClientStub != null)
		{
			this.mDownloaderClientStub.disconnect(UnityPlayer.currentActivity);
		}
	}
	
	public void restart()
	{
		Activity activity = UnityPlayer.currentActivity;
		Intent startIntent = new Intent(activity, activity.getClass());
		// Request code for this PendingIntent; FLAG_CANCEL_CURRENT replaces any earlier one with
		// the same code.
		int pendingIntentId = 123456;
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, pendingIntentId, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		// Schedules a relaunch 100 ms ahead, then ends the process so the app starts fresh;
		// nothing after System.exit runs.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
		System.exit(0);
	}
	
	/**
	 * Depth-first search of the view tree for the first UnityPlayer; returns null if there is
	 * none.
	 */
	private UnityPlayer findPlayer(View view)
	{
		UnityPlayer player;
		if (view == null)
		{
			player = null;
		}
		else if (view instanceof UnityPlayer)
		{
			player = (UnityPlayer)view;
		}
		else
		{
			player = null;
			if (view instanceof ViewGroup)
			{
				ViewGroup vg = (ViewGroup)view;
				for (int i = 0, count = vg.getChildCount(); i < count; ++i)
				{
					player = findPlayer(vg.getChildAt(i));
					if (player != null)
					{
						break;
					}
				}
			}
		}
		return player;
	}
	
	private boolean verifyObb(File file)
	{
		Activity activity = UnityPlayer.currentActivity;
		
		// Check size.
		if (mObbSize > 0)
		{
			long fileSize = file.length();
			// A file longer than expected is deleted and the media scanner is told; a shorter file
			// is kept, but both fail the size check below.
			if (fileSize > mObbSize)
			{
				if (file.delete())
				{
					// Update mediascanner.
					Intent mediaScanIntent =
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(Uri.fromFile(file));
					activity.sendBroadcast(mediaScanIntent);
				}
			}
			
			if (fileSize != mObbSize)
			{
				return false;
			}
		}
		// Check MD5.
		if (!TextUtils.isEmpty(mObbHash))
		{
			byte[] digest = null;
			FileInputStream fis = null;
			try
			{
				MessageDigest md = MessageDigest.getInstance("MD5");
				fis = new FileInputStream(file);
				byte data[] = new byte[1024];
				long skipToEndSize = 65558; // Only the file's tail is hashed.
				// Hashes at most the last 65558 bytes: for a 100000-byte file skipSize is 34442,
				// and for a 1000-byte file it is 0, so the whole file is read.
				long skipSize = file.length() - Math.min(skipToEndSize, file.length());
				fis.skip(skipSize);
				int count = 0;
				while (count != -1)
				{
					count = fis.read(data);
					if (count != -1)
					{
						md.update(data, 0, count);
					}
				}
				digest = md.digest();
			}
			catch (FileNotFoundException e)
			{
			}
			catch (IOException e)
			{
			}
			catch (NoSuchAlgorithmException e)
			{
			}
			finally
			{
				try
				{
					if (fis != null)
					{
						fis.close();
					}
				}
				catch (IOException e)
				{
				}
			}
			// Any failure to open or read the file, or to get MD5, leaves digest null and fails
			// the check without deleting the file.
			if (digest == null)
			{
				return false;
			}
			else
			{
				StringBuilder sb = new StringBuilder(32);
				for (int i = 0; i < digest.length; i++)
				{
					// Adding 0x100 and dropping the first character pads each byte to two hex
					// digits: 0x0a becomes "10a", then "0a".
					sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
				}
				
				// A hash mismatch deletes the file, so the next check reports it as missing.
				if (!mObbHash.equals(sb.toString()))
				{
					if (file.delete())
					{
						// Update mediascanner.
						Intent mediaScanIntent =
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(Uri.fromFile(file));
						activity.sendBroadcast(mediaScanIntent);
					}
					return false;
				}				
			}
		}
		return true;
	}
	
	@Override
	public void onServiceConnected(Messenger m)
	{
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Gives the service this client's messenger so its state and progress updates reach this
		// object.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}
	
	/**
	 * Forwards the new state to Unity as a decimal string.
	 */
	@Override
	public void onDownloadStateChanged(int newState)
	{
		// newState is one of the IDownloaderClient.STATE_* values.
		UnityCallbackManager.getInstance().notifyUnityObject(
			"PPGooglePlayObbDownloader",
			"_PPGooglePlay_Callback_DownloadStateChanged",
			String.valueOf(newState));
	}
	
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress)
	{	
		// Passes the progress object to UnityCallbackManager unchanged for delivery to Unity.
		UnityCallbackManager.getInstance().notifyUnityObject(
			"PPGooglePlayObbDownloader",
			"_PPGooglePlay_Callback_DownloadProgress",
			progress);
	}
}
