/*
 * Runs when the daily alarm set by MainActivity starts it. onCreate reads the stored reward
 * counter, loads the matching message and calls showNotification at once. showNotification posts a
 * notification that opens MainActivity and then stops the service, so the next start creates the
 * service again and onCreate runs with the current counter.
 */
package com.cyrotix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.common.CommonTools;
import com.common.MySharedPreference;

public class NotificationService extends Service
{
	private int notificationMessageId;
	private int dayCounter;
	private String notificationMessage;
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	@Override
	public void onCreate() 
	{
		super.onCreate();
		MySharedPreference.initSharedPref(getBaseContext());
		// The counter is written by MainActivity.startNotificationService before it schedules the
		// alarm.
		dayCounter = MySharedPreference.getRewardCounter();
		CommonTools.printMessageOnScreen("Notification on create daycounter :: "+dayCounter);
		// Looks up a string named notifcationMessage plus the counter; for example, a counter of 3
		// finds notifcationMessage3. The id is only read when the counter is from 1 to 7.
		notificationMessageId = getResources().getIdentifier("notifcationMessage"+dayCounter, "string",getBaseContext().getPackageName());
		// For a counter outside 1 to 7, the message stays empty and a notification is still
		// posted.
		notificationMessage = "";
		switch (dayCounter) 
		{
		case 1:
			notificationMessage = getString(notificationMessageId);
			break;
		case 2:
			notificationMessage = getString(notificationMessageId);
			break;
		case 3:
			notificationMessage = getString(notificationMessageId);
			break;
		case 4:
			notificationMessage = getString(notificationMessageId);
			break;
		case 5:
			notificationMessage = getString(notificationMessageId);
			break;
		case 6:
			notificationMessage = getString(notificationMessageId);
			break;
		case 7:
			notificationMessage = getString(notificationMessageId);
			break;
		}
		showNotification();
	}
	/**
	 * show Notification.
	 */
	public void showNotification() 
	{
		CommonTools.printMessageOnScreen("show notification :: daycounter :: "+dayCounter);
		int imgAppIconId= getResources().getIdentifier("app_icon", "drawable",getBaseContext().getPackageName());
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(imgAppIconId,notificationMessage, System.currentTimeMillis());
		// The notification is removed when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		int layoutId=getResources().getIdentifier("notification_content", "layout",getBaseContext().getPackageName());
		int lblNotificationContentId= getResources().getIdentifier("lblNotificationContent", "id",getBaseContext().getPackageName());
		RemoteViews view = new RemoteViews(getPackageName(), layoutId);
		view.setImageViewResource(lblNotificationContentId, imgAppIconId);
		notification.contentView = view;
		Intent notificationIntent = new Intent(getBaseContext(),MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0,notificationIntent, 0);
		int notifcationHeaderId= getResources().getIdentifier("notifcationHeader", "string",getBaseContext().getPackageName());
		notification.setLatestEventInfo(getBaseContext(), getString(notifcationHeaderId),notificationMessage, contentIntent);
		// A fixed id makes each day's notification replace the previous one instead of stacking.
		notificationManager.notify(970979, notification);
		// The service stops after posting, so it does not keep running between alarms.
		stopSelf();
	}
}
