/*
 * Stand-in for the ad network SDK's banner: a plain view of the banner's height; it fetches no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context)
	{
		super(context);
	}
	
	public void setAdUnitId(String adUnitId)
	{
	}
	
	public void setAdSize(AdSize size)
	{
		setMinimumHeight(Math.round(size.height * getResources().getDisplayMetrics().density));
	}
	
	public void loadAd(AdRequest request)
	{
	}
	
	public void destroy()
	{
	}
}
