/* Stand-in for the Chartboost SDK: no ad network here; each call logs what it was asked. */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost
{
	private static final String TAG = "Chartboost";
	public void startSession(Activity activity, String appId, String appSignature)
	{
		Log.d(TAG, "startSession " + appId);
	}
	public void onStart(Activity activity)
	{
		Log.d(TAG, "onStart");
	}
	public void onStop(Activity activity)
	{
		Log.d(TAG, "onStop");
	}
	public void onDestroy(Activity activity)
	{
		Log.d(TAG, "onDestroy");
	}
	public void showInterstitial()
	{
		// The SDK's showInterstitial displays a full-screen ad; nothing appears here.
		Log.d(TAG, "showInterstitial");
	}
}
