/*
 * Stand-in for Google Play's expansion downloader library: what the download service reports to.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient
{
	int STATE_FAILED_UNLICENSED = 15;
	
	void onServiceConnected(Messenger m);
	
	void onDownloadStateChanged(int newState);
	
	void onDownloadProgress(DownloadProgressInfo progress);
}
