/*
 * Keeps the shared Chartboost instance that initChartBoost creates and starts; CommonTools shows
 * interstitials through it.
 */
package com.common;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class ChartBoostManager
{
	public static Chartboost cb;

	public static void initChartBoost(Activity act)
	{
		cb = new Chartboost();
		cb.startSession(act, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
	}
}
