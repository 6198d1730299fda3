/* Stand-in for AdMob's banner view: no ad network here; a blank view that, asked for an ad, reports one received. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	private AdListener adListener;
	public AdView(Context context)
	{
		super(context);
	}
	public void setAdUnitId(String adUnitId)
	{
	}
	public void setAdListener(AdListener listener)
	{
		adListener = listener;
	}
	public void loadAd()
	{
		// Runs at once; AdMob loads asynchronously, from an AdRequest.
		if (adListener != null)
		{
			adListener.onAdLoaded();
		}
	}
}
