/*
 * Stand-in for Google Play's expansion downloader library: a client's connection to the download
 * service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub
{
	Messenger getMessenger();
	
	void connect(Context c);
	
	void disconnect(Context c);
}
