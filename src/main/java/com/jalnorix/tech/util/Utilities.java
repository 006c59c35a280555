/*
 * Static helpers that act through the activity in UnityPlayer.currentActivity: reading the screen
 * size in inches, reading the app's version name, opening a URL, sharing text or a file, and
 * checking expansion files. Each helper reads that activity itself, and most of them assume it is
 * already set. checkObb returns null on success and an error message otherwise.
 */
package com.jalnorix.tech.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileFilter;

public final class Utilities {
	
	/**
	 * Divides each pixel count by that axis's physical dpi. For example, 1080 by 1920 pixels at
	 * 480 dpi gives 2.25 by 4 inches, and sqrt(5.0625 + 16) is about 4.59 inches.
	 */
	public static float getDisplayDiagonal() {
		// Grab window metrics 
		DisplayMetrics metrics = new DisplayMetrics();
		// Requires currentActivity to be set; unlike getVersionString, there is no null check
		// here.
		UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Compute real width and height in inches
		float width = metrics.widthPixels / metrics.xdpi;
		float height = metrics.heightPixels / metrics.ydpi;
		
		// Compute diagonal
		return (float)Math.sqrt(width * width + height * height);
	}
	
	/**
	 * Returns null when there is no activity or the package lookup fails; otherwise returns the
	 * manifest's version name.
	 */
	public static String getVersionString() {
		Context context = UnityPlayer.currentActivity;
		if (context == null)
			return null;
		
		String versionName = null;      
		// The storage state is only logged and has no effect on the returned version.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			Log.d("UTIL", "not mounted");
		} else {
			Log.d("UTIL", Environment.getExternalStorageDirectory().getPath());      
		}

		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				if (packageInfo != null) {
					versionName = packageInfo.versionName;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * Any exception thrown while building or starting the view intent, such as no handler for the
	 * URI, is reported as false.
	 */
	public static boolean openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			UnityPlayer.currentActivity.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Either argument may be null; with both null, the chooser opens with an empty text share.
	 */
	public static void share(String filename, String text) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		// The image type is set only when a file is attached; plain text otherwise.
		if (filename != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filename)));
			intent.setType("image/*");
		} else {
			intent.setType("text/plain");
		}
		// Wrapping the intent in a chooser makes the user pick the target app; the title is null.
		UnityPlayer.currentActivity.startActivity(Intent.createChooser(intent, null));
	}
	
	/**
	 * Keeps only the main expansion file that matches the installed version code and deletes the
	 * others.
	 */
	public static String checkObb() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // Check if external storage is available
			return "External Storage Not Mounted";
		else {
			final Context context = UnityPlayer.currentActivity;
			// Grab package name and version
			final String packageName = context.getPackageName();
			int packageVersion = 0;
			try {
				// If the lookup fails, the version stays 0. The expected name is then
				// main.0.<package>.obb, so every other main file is deleted.
				packageVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			} catch (NullPointerException e) {
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			// Grab expansion file folder
			File obbPath = Environment.getExternalStorageDirectory();
			if (obbPath == null || !obbPath.exists())
				return "Expansion File Not Found";
			obbPath = new File(obbPath, "Android/obb/" + packageName);
			if (! obbPath.exists() || !obbPath.isDirectory())
				return "Expansion File Not Found";
			
			// Delete other expansion files
			final String expansionFileSuffix = "." + packageName + ".obb";
			// For package com.example.app with version code 12, the expected name is
			// main.12.com.example.app.obb.
			final String expansionFileName = "main." + packageVersion + "." + packageName + ".obb";
			FileFilter fileFilter = new FileFilter() {
			    public boolean accept(File pathname)
			    {
			    	String name = pathname.getName();
			    	// Only this package's main files match, so patch files are never touched.
			    	return name.startsWith("main.") && name.endsWith(expansionFileSuffix);
			    }
			};
			File[] expansionFiles = obbPath.listFiles(fileFilter);
			if (expansionFiles == null)
				return "Expansion File Not Found";
			for (File file : expansionFiles) {
				if (!file.getName().equals(expansionFileName)) {
					// The scan broadcast is sent only after a successful delete, so the media
					// store drops the removed file.
					if (file.delete()) {
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(Uri.fromFile(file));
						context.sendBroadcast(intent);
					}
				}
			}
			
			// Check correct expansion file existence
			File expansionFile = new File(obbPath, expansionFileName);
			// Checked after the cleanup; null means the expected file is present.
			if (expansionFile.exists() && expansionFile.isFile())
				return null;
			else
				return "Expansion File Not Found";
		}
	}
}
