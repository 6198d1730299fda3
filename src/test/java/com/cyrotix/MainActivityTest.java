/*
 * Robolectric tests that drive MainActivity through its static entry points and read the outcome
 * from Android shadows. They cover the view tree, the daily reward alarm, the notification the
 * service posts, the AdMob overlay, billing with a substituted IabHelper, order id recovery
 * dialogs, outgoing links and elapsed time. Most tests launch the activity first, and the later
 * static calls rely on the com.common managers that launch left set up. Chartboost and CommonTools
 * output is checked through their log lines.
 */
package com.cyrotix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.IabHelper;
import com.common.CommonTools;
import com.common.InAppManager;
import com.common.MySharedPreference;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity launch()
	{
		return Robolectric.setupActivity(MainActivity.class);
	}
	/**
	 * Asserts that the next alarm is a repeating RTC_WAKEUP one, firing a day from now within one
	 * second, that starts NotificationService. It also asserts that the stored reward counter
	 * equals dayCounter, then returns the alarm so a caller can cancel it.
	 */
	private ShadowAlarmManager.ScheduledAlarm dailyAlarm(Context context, int dayCounter)
	{
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(ShadowSystem.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs(), 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(dayCounter, MySharedPreference.getRewardCounter());
		return alarm;
	}
	/**
	 * Depth-first search for the first view of the given type, the root included; null if none
	 * matches.
	 */
	private static View find(View view, Class<?> type)
	{
		if (type.isInstance(view))
		{
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			View found = find(((ViewGroup)view).getChildAt(i), type);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	@Test
	public void launch_showsGameSchedulesFirstRewardAndHidesOverlay()
	{
		MainActivity activity = launch();
		View root = activity.getWindow().getDecorView();
		// The game view is shown at launch, and no banner is placed until one is asked for.
		assertNotNull(find(root, Cocos2dxGLSurfaceView.class));
		assertNull(find(root, AdView.class));
		dailyAlarm(activity, 1);
		// A launch intent flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT makes the new instance finish
		// during create.
		Intent broughtToFront = new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		assertTrue(Robolectric.buildActivity(MainActivity.class, broughtToFront).create().get().isFinishing());
	}

	@Test
	public void launch_afterFirstDoesNotRescheduleReward()
	{
		MainActivity activity = launch();
		AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		// Cancelling the first launch's alarm means any alarm found afterwards was set by the
		// second launch.
		alarmManager.cancel(dailyAlarm(activity, 1).operation);
		launch();
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
	}

	@Test
	public void rewardNotification_showsScheduledMessageAndStops()
	{
		MainActivity activity = launch();
		// setNotification(3) reschedules the daily alarm and stores 3 as the reward counter, both
		// checked by dailyAlarm.
		MainActivity.setNotification(3);
		dailyAlarm(activity, 3);
		// Starting the service posts notification 970979 for the stored counter and then stops
		// itself.
		NotificationService service = Robolectric.setupService(NotificationService.class);
		Notification notification = shadowOf((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(970979);
		// The ticker is the string resource notifcationMessage followed by the counter, here
		// notifcationMessage3.
		assertEquals(activity.getString(resourceId("notifcationMessage3", "string")), notification.tickerText.toString());
		assertEquals(activity.getString(resourceId("notifcationHeader", "string")), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(resourceId("notification_content", "layout"), notification.contentView.getLayoutId());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The notification removes itself when tapped and opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
	@Test
	public void admobOverlay_showsCentredBannerUntilCrossTapped()
	{
		View root = launch().getWindow().getDecorView();
		MainActivity.loadAdmob();
		// With setAdmobShown(0), showAdmob places no banner even though one is loaded.
		MainActivity.setAdmobShown(0);
		MainActivity.showAdmob();
		assertNull(find(root, AdView.class));
		MainActivity.setAdmobShown(1);
		MainActivity.showAdmob();
		// Runs the work queued on the main thread, so the banner is attached and laid out before
		// its position is read.
		shadowOf(Looper.getMainLooper()).idle();
		View banner = find(root, AdView.class);
		// Matches the centring done by addBanner300x250AdMob's screen-sized container.
		assertEquals((CommonTools.SCREEN_WIDTH - CommonTools.BANNER_ADMOB_WIDTH) / 2, banner.getLeft());
		assertEquals((CommonTools.SCREEN_HEIGHT - CommonTools.BANNER_ADMOB_HEIGHT) / 2, banner.getTop());
		// The banner sits in that container, whose parent overlay holds the close cross as its
		// last child.
		ViewGroup overlay = (ViewGroup)banner.getParent().getParent();
		View cross = overlay.getChildAt(overlay.getChildCount() - 1);
		assertEquals(View.VISIBLE, cross.getVisibility());
		// Tapping the cross removes the banner and hides the cross, and a later showAdmob places
		// no banner.
		cross.performClick();
		assertNull(find(root, AdView.class));
		assertEquals(View.INVISIBLE, cross.getVisibility());
		MainActivity.showAdmob();
		assertNull(find(root, AdView.class));
	}

	@Test
	public void chartboostInterstitialAdAdmob_followsPriorityWhenAdsAllowed()
	{
		View root = launch().getWindow().getDecorView();
		MainActivity.loadAdmob();
		// Ads switched off by setAdmobShown(0) keep the banner away even for priority admob.
		MainActivity.setAdmobShown(0);
		MainActivity.showChartboostInterstitialAdAdmob("admob");
		assertNull(find(root, AdView.class));
		MainActivity.setAdmobShown(1);
		// Priority chartboost goes to Chartboost's interstitial, seen as its latest log line, even
		// with a banner loaded.
		MainActivity.showChartboostInterstitialAdAdmob("chartboost");
		assertNull(find(root, AdView.class));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Chartboost");
		assertEquals("showInterstitial", logs.get(logs.size() - 1).msg);
		// Priority admob, with ads allowed and a loaded banner, places the banner.
		MainActivity.showChartboostInterstitialAdAdmob("admob");
		assertNotNull(find(root, AdView.class));
	}

	/**
	 * Test helper: every purchase is paid with order id "order." plus the sku, item9 is always
	 * owned, and consumed skus are kept in call order.
	 */
	static class PaidHelper extends IabHelper
	{
		final List<String> consumed = new ArrayList<String>();
		PaidHelper(Context context)
		{
			super(context);
		}
		@Override
		public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
		{
			listener.onIabPurchaseFinished(true, sku, "order." + sku);
		}
		@Override
		public List<String> getOwnedSkus()
		{
			return Arrays.asList("item9");
		}
		@Override
		public void consume(String sku)
		{
			consumed.add(sku);
		}
	}

	@Test
	public void purchase_recordsAndConsumesOnlyPaidItems()
	{
		MainActivity activity = launch();
		// The helper made at launch answers unpaid, so no order id is stored, and it claims no
		// result for request code 10001.
		MainActivity.startInAppPurchaseWithSku(1);
		assertTrue(MySharedPreference.getOrderIds().isEmpty());
		assertFalse(InAppManager.mHelper.handleActivityResult(10001, Activity.RESULT_OK, null));
		PaidHelper helper = new PaidHelper(activity);
		// Replacing the static field works because InAppManager reads mHelper on every call.
		InAppManager.mHelper = helper;
		MainActivity.sendConsumptionRequestBeforePurchase();
		MainActivity.startInAppPurchaseWithSku(2);
		// The order id of item2 is stored upper-cased, and item9 is consumed before item2 because
		// the owned items were consumed first.
		assertEquals(Arrays.asList("ORDER.ITEM2"), MySharedPreference.getOrderIds());
		assertEquals(Arrays.asList("item9", "item2"), helper.consumed);
	}

	@Test
	public void orderIdRecovery_asksReportsDeliveredOrGivesToken()
	{
		launch();
		// An empty id makes the dialog ask for one.
		MainActivity.postOrderIdsOnUrl("");
		assertTrue(alertMessage().contains("enter your order id"));
		MySharedPreference.addOrderId("GPA.1");
		// Lower-case gpa.1 matches the stored GPA.1, so the order counts as delivered.
		MainActivity.postOrderIdsOnUrl("gpa.1");
		assertTrue(alertMessage().contains("already been delivered"));
		// An unknown id yields a token of two letters, three digits and a letter in angle
		// brackets, and the second-to-last CommonTools log line holds the https URL used.
		MainActivity.postOrderIdsOnUrl("GPA.2");
		assertTrue(alertMessage().matches("(?s).*<[A-Z]{2}[0-9]{3}[A-Z]>.*"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CommonTools");
		assertTrue(logs.get(logs.size() - 2).msg.startsWith("url :: https://"));
	}
	private String alertMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void links_openFacebookAndPlayStoreElseItsWebPage()
	{
		MainActivity activity = launch();
		MainActivity.openFacebookLink();
		assertEquals("https://www.facebook.com/gamestudio", shadowOf(activity).getNextStartedActivity().getDataString());
		MainActivity.openGooglePlayLink();
		assertEquals("market://details?id=com.ss.tower.rush2", shadowOf(activity).getNextStartedActivity().getDataString());
		String webPage = "http://play.google.com/store/apps/details?id=com.ss.tower.rush2";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		MainActivity.openGooglePlayLink();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(webPage, started.getDataString());
	}

	@Test
	public void elapsedTime_countsSecondsSinceBoot()
	{
		int before = MainActivity.getElapsedTime();
		// Robolectric's SystemClock.sleep advances the fake clock, so 5000 ms adds exactly 5
		// seconds.
		SystemClock.sleep(5000);
		assertEquals(before + 5, MainActivity.getElapsedTime());
	}
	/**
	 * Looks up a resource id by name and type in the app package; gives 0 when none exists.
	 */
	private int resourceId(String name, String type)
	{
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
