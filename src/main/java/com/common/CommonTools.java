/*
 * Measures the screen and manages one shared 300x250 AdMob banner through static state.
 * initCommonTools must run first, to keep the activity and compute pixel sizes.
 * loadBanner300x250Admob then builds the banner once and requests an ad, and that ad's load sets
 * isBannerViewLoaded. showChartboostInterstitialAdAdmob either places that banner over the content
 * or asks Chartboost for an interstitial.
 */
package com.common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class CommonTools
{
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int BANNER_ADMOB_WIDTH;
	public static int BANNER_ADMOB_HEIGHT;
	public static boolean isBannerViewLoaded = false;
	private static Activity act;
	private static AdView bannerView;

	public static void initCommonTools(Activity activity)
	{
		act = activity;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		SCREEN_WIDTH = metrics.widthPixels;
		SCREEN_HEIGHT = metrics.heightPixels;
		// 300x250 dp in pixels, e.g. 600x500 at density 2.0.
		BANNER_ADMOB_WIDTH = (int)(300 * metrics.density);
		BANNER_ADMOB_HEIGHT = (int)(250 * metrics.density);
	}
	public static void printMessageOnScreen(String message)
	{
		Log.d("CommonTools", message);
	}
	public static void loadBanner300x250Admob()
	{
		// Built only once; later calls reuse this view and its listener and just request another
		// ad.
		if (bannerView == null)
		{
			bannerView = new AdView(act);
			bannerView.setAdUnitId("YOUR_ADMOB_UNIT_ID");
			bannerView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					isBannerViewLoaded = true;
				}
			});
		}
		bannerView.loadAd();
	}
	/** puts the banner, centred, in a new container in contentView; returns the container */
	public static RelativeLayout addBanner300x250AdMob(RelativeLayout contentView, Activity act)
	{
		// A view may have only one parent, so a banner shown before is detached from its old
		// container first.
		if (bannerView.getParent() != null)
		{
			((ViewGroup)bannerView.getParent()).removeView(bannerView);
		}
		RelativeLayout container = new RelativeLayout(act);
		container.setGravity(Gravity.CENTER);
		container.addView(bannerView, new RelativeLayout.LayoutParams(BANNER_ADMOB_WIDTH, BANNER_ADMOB_HEIGHT));
		// The screen-sized container centres the banner: on a 1080x1920 screen, a 600x500 banner
		// sits at left 240, top 710.
		contentView.addView(container, new RelativeLayout.LayoutParams(SCREEN_WIDTH, SCREEN_HEIGHT));
		return container;
	}
	/** adPriority "admob": the loaded banner, else Chartboost's interstitial */
	public static void showChartboostInterstitialAdAdmob(Activity act, RelativeLayout contentView, String adPriority)
	{
		if ("admob".equals(adPriority) && isBannerViewLoaded)
		{
			addBanner300x250AdMob(contentView, act);
		}
		else
		{
			ChartBoostManager.cb.showInterstitial();
		}
	}
}
