/*
 * Stand-in for Google Play's expansion downloader library: a download's progress. With no download
 * server here the stand-in service never downloads, so it reports none.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo
{
}
