/* Stand-in for the AnalyticX bridge to Flurry: no analytics here, only the context that the app hands it. */
package com.diwublog.AnalyticX;

import android.content.Context;

public class AnalyticXBridge
{
	public static Context sessionContext;
}
