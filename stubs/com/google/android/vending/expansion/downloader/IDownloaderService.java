/*
 * Stand-in for Google Play's expansion downloader library: the download service as its clients
 * see it.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService
{
	void onClientUpdated(Messenger clientMessenger);
}
