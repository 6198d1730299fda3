/*
 * Hosts the cocos2d-x game surface and exposes static helpers for ads, daily reminders, in-app
 * purchases, order-ID reports and store links. Every helper reads the static act assigned in
 * onCreate, so onCreate must run before any of them. alignComponents builds a full-screen overlay
 * on top of the game: a dim layer, a grey border and a close button. setAdLayoutVisible shows or
 * hides this overlay around a banner and reports the change to native code. Reminders use a daily
 * alarm that starts NotificationService, and purchase results are forwarded to InAppManager.
 */
package com.cyrotix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.ChartBoostManager;
import com.common.CommonTools;
import com.common.InAppManager;
import com.common.MySharedPreference;
import com.diwublog.AnalyticX.AnalyticXBridge;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity implements View.OnClickListener
{
	public final static String TAG = "HuamnsVsZombies";
	static 
	{
		 // Loads the native game library when the class is first used, before any native method
		 // such as nativeSetAdmobShownVarFalse can be called.
		 System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		// A launch that only brings an existing task to the front finishes this new instance at
		// once, so the static state set below is never overwritten by a duplicate.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) 
		{
			finish();
	    } 
		else 
		{
			AnalyticXBridge.sessionContext = getApplicationContext();
			// Assigned first because alignComponents and all the static helpers call methods on
			// act.
			act = MainActivity.this;
			CommonTools.initCommonTools(act);
			alignComponents();
			MySharedPreference.initSharedPref(act);
			MySharedPreference.setIsApplicationPro(true);
			// With no stored day_counter key, the first day's reminder is scheduled with message
			// number 1.
			if(!MySharedPreference.contains("day_counter"))
			{
				startNotificationService(1);
				CommonTools.printMessageOnScreen("start notification service");
				MySharedPreference.setRewardCounter(1);
			}
			ChartBoostManager.initChartBoost(act);
			InAppManager.initInApp(act);
		}
	}
	@Override
    public Cocos2dxGLSurfaceView onCreateView() 
	{
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB 5-6-5 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);				
		return glSurfaceView;
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		ChartBoostManager.cb.onStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		ChartBoostManager.cb.onStop(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ChartBoostManager.cb.onDestroy(this);
	}
	public static Object getFlurryId()
	{
		return "YOUR_FLURRY_API_KEY";
	}
	public static void showChartBoost()
	{
		act.runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				ChartBoostManager.cb.showInterstitial();
			}
		});
	}
	/**
	 * Builds the overlay and adds it above the game view, then hides it. For example, with a
	 * screen of 800x480 and a 300x250 banner, the border is 320x270 at left 240 and top 105. The
	 * close button is 30x30 at left 400+150-30=520 and top 240-125=115, which puts it in the
	 * banner's top-right corner.
	 */
	private void alignComponents()
	{
		int width=CommonTools.SCREEN_WIDTH;
		int height=CommonTools.SCREEN_HEIGHT;
		int BANNER_ADMOB_WIDTH=CommonTools.BANNER_ADMOB_WIDTH;
		int BANNER_ADMOB_HEIGHT=CommonTools.BANNER_ADMOB_HEIGHT;
		RelativeLayout.LayoutParams contentViewParam= new RelativeLayout.LayoutParams(width, height);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		contentView = new RelativeLayout(getApplicationContext());
		contentView.setLayoutParams(param);
		// The overlay is its own click listener. While it is clickable it takes taps that would
		// otherwise reach the game, but onClick ignores them.
		contentView.setOnClickListener(this);
		
		adContainerLayout = new LinearLayout(getApplicationContext());
		adContainerLayout.setLayoutParams(param);
		adContainerLayout.setGravity(Gravity.CENTER);
		adContainerLayout.setBackgroundColor(Color.parseColor("#AA000000"));	
		contentView.addView(adContainerLayout);
				
		imgBorder = new ImageView(getApplicationContext());
		RelativeLayout.LayoutParams borderParam = new RelativeLayout.LayoutParams(BANNER_ADMOB_WIDTH+20, BANNER_ADMOB_HEIGHT+20);
		borderParam.leftMargin=(width-BANNER_ADMOB_WIDTH-20)/2;
		borderParam.topMargin=(height-BANNER_ADMOB_HEIGHT-20)/2;
		imgBorder.setLayoutParams(borderParam);
		imgBorder.setBackgroundColor(Color.rgb(187, 187, 187));
		contentView.addView(imgBorder);
		
		int btnWidth= (BANNER_ADMOB_WIDTH*10)/100;
		btnCross = new ImageView(getApplicationContext());
		RelativeLayout.LayoutParams crossParam = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
		crossParam.leftMargin=(width/2)+(BANNER_ADMOB_WIDTH/2)-btnWidth;
		crossParam.topMargin=(height/2)-(BANNER_ADMOB_HEIGHT/2);
		btnCross.setLayoutParams(crossParam);
		int imgCrossId=getResources().getIdentifier("cross", "drawable", act.getPackageName());
		btnCross.setImageResource(imgCrossId);
		contentView.addView(btnCross);
		btnCross.setOnClickListener(this);
		
		addContentView(contentView, contentViewParam);
		setAdLayoutVisible(false);
		// The WebView is never added to the layout. It only sends order-ID posts, and JavaScript
		// is enabled so the HTMLOUT bridge can return each loaded page.
		infoWebView = new WebView(getApplicationContext());
		infoWebView.getSettings().setJavaScriptEnabled(true);
		infoWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		
		infoWebView.setWebViewClient(new WebViewClient()
		{
			@Override
	        public void onPageFinished(WebView view, String url) 
			{
				// hand the loaded page's HTML back to MyJavaScriptInterface
				infoWebView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
	}
	/**
	 * Does nothing unless isAdmobShown is set. It displays the overlay if the banner has already
	 * loaded, and otherwise only asks CommonTools to load one.
	 */
	public static void showAdmob()
	{
		// Views may only be touched on the UI thread, so the work is posted there. The other
		// static helpers use runOnUiThread for the same reason.
		act.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run() 
			{
				if(CommonTools.isBannerViewLoaded && isAdmobShown)
				{
					setAdLayoutVisible(true);
				}
				else if(isAdmobShown)
				{
					CommonTools.loadBanner300x250Admob();
				}
			}
		});
	}
	public static void loadAdmob()
	{
		act.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run() 
			{
				CommonTools.printMessageOnScreen("Load admob");
				CommonTools.loadBanner300x250Admob();
			}
		});
	}
	public static void hideAdmob()
	{
		act.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run() 
			{
				setAdLayoutVisible(false);
			}
		});
	}
	/**
	 * Any non-zero flag enables the banner. The flag only gates later calls to showAdmob and
	 * showChartboostInterstitialAdAdmob and hides nothing by itself.
	 */
	public static void setAdmobShown(int flag)
	{
		if(flag==0)
		{
			isAdmobShown=false;
		}
		else
		{
			isAdmobShown=true;
		}
	}
	/**
	 * Keeps the native flag, the overlay's clickability and the visibility of its three views in
	 * step. Showing adds a new banner through CommonTools each time, and hiding removes the
	 * current one.
	 */
	private static void setAdLayoutVisible(boolean flag)
	{
		if(flag)
		{
			nativeSetAdmobShownVarFalse(1);
			contentView.setClickable(true);
			imgBorder.setVisibility(RelativeLayout.VISIBLE);
			btnCross.setVisibility(RelativeLayout.VISIBLE);
			adContainerLayout.setVisibility(RelativeLayout.VISIBLE);
			adContainer=CommonTools.addBanner300x250AdMob(contentView, act);
			// Keeps the close button drawn above the banner that was just added.
			btnCross.bringToFront();
		}
		else
		{
			nativeSetAdmobShownVarFalse(0);
			contentView.removeView(adContainer);
			contentView.setClickable(false);
			imgBorder.setVisibility(RelativeLayout.INVISIBLE);
			btnCross.setVisibility(RelativeLayout.INVISIBLE);
			adContainerLayout.setVisibility(RelativeLayout.INVISIBLE);
		}
	}
	private static native void nativeSetAdmobShownVarFalse(int flag);
	public static void setNotification(final int messageNumber)
	{
		act.runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				startNotificationService(messageNumber);
			}
		});
	}
	private static void startNotificationService(int messageNumber) 
	{
		// Stores the message number so that NotificationService can choose which text to show when
		// the alarm fires.
		MySharedPreference.setRewardCounter(messageNumber);
		Intent myIntent = new Intent(act, NotificationService.class);
		// Request code 0 with the same intent yields a matching PendingIntent, so each call
		// replaces the earlier alarm rather than adding another.
		PendingIntent pendingIntent = PendingIntent.getService(act, 0, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
		// The first reminder fires one day from now and then repeats every day, and it can wake
		// the device.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	public static int getElapsedTime()
	{
		// Seconds since boot, counting time spent asleep, so the value keeps rising while the app
		// is closed.
		return (int)(SystemClock.elapsedRealtime()/1000);
	}
	private static ImageView btnCross;
	private static RelativeLayout contentView;
	private static ImageView imgBorder;
	private static Activity act;
	private static LinearLayout adContainerLayout;
	private static RelativeLayout adContainer;
	/**
	 * Set by setAdmobShown, and cleared when the close button is tapped.
	 */
	private static boolean isAdmobShown=false;
	private static WebView infoWebView;
	private static boolean isAdmobReceived=false;
	@Override
	public void onClick(View view) 
	{
		if(view==btnCross)
		{
			// Clearing the flag first keeps later showAdmob calls from reopening the banner the
			// user closed.
			isAdmobShown=false;
			hideAdmob();
		}		
	}
	public static void startInAppPurchaseWithSku(final int itemId) 
	{
		InAppManager.startInAppPurchaseWithSku(itemId);
	}
	public static void sendConsumptionRequestBeforePurchase()
	{
		InAppManager.sendConsumptionRequestBeforePurchase();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// InAppManager sees every result first. When it has no helper, the result is not passed on
		// to the superclass either.
		InAppManager.onActivityResult(requestCode, resultCode,data);
		if (InAppManager.mHelper == null)
		{
				return;
		}
		if (!InAppManager.mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			// not handled by in-app billing, so pass it on
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
				Log.d("Tower Rush", "onActivityResult handled by IABUtil.");
		}
	}
	static void postOrderIdsOnUrl(final String orderId) 
	{
		act.runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				// An empty ID only triggers a prompt and sends nothing.
				if(orderId.equals(""))
				{
					alert("Please enter your order id.");
				}
				else
				{
					String orderIds=MySharedPreference.getOrderIdsAsString();
					ArrayList<String> alOfOrder=MySharedPreference.getOrderIds();
					CommonTools.printMessageOnScreen("alof orders :: "+alOfOrder);
					CommonTools.printMessageOnScreen("orders :: "+orderId.toUpperCase());
					// IDs are upper-cased before being compared with the stored list, so an ID
					// already delivered is caught whatever case the user typed.
					if(alOfOrder.contains(orderId.toUpperCase()))
					{
						alert("We have checked the system and it appears that this purchase has already been delivered successfully. If you still feel that its a mistake please write to us at support@mail.example");
					}
					else
					{
						SecureRandom random=new SecureRandom();
						// Each letter is 65 plus a value from 0 to 25, which gives A to Z. The
						// number runs from 100 to 998, so a token looks like "QK417M".
						char char1=(char)(random.nextInt(90-65+1)+65);
						char char2=(char)(random.nextInt(90-65+1)+65);
						int digit3=random.nextInt(999-100)+100;
						char char4=(char)(random.nextInt(90-65+1)+65);
						
						String token="";
						token+=char1;token+=char2;token+=digit3;token+=char4;
						String urlToPost="https://www.orders.example/hvz/order.php?";
						String dataTosend="myorderid="+orderId+"&orderlist="+orderIds+"&token="+token;
						CommonTools.printMessageOnScreen("url :: "+urlToPost);
						CommonTools.printMessageOnScreen("Data to post on url :: "+dataTosend);
						// The reply page is passed to processHTML by the onPageFinished hook set
						// in alignComponents.
						infoWebView.postUrl(urlToPost,EncodingUtils.getBytes(dataTosend,"BASE64"));
						alert("We have processed your request. Your token ID is <"+token+">. Please write to us at support@mail.example and in your email please mention this token ID.");
					}
				}
			}
		});
	}
	 /**
	  * Must run on the UI thread. The OK button has no listener, so tapping it only closes the
	  * dialog.
	  */
	 static void alert(String message) 
	 {
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
	class MyJavaScriptInterface
	{

	       /**
	        * Called through the HTMLOUT bridge with the wrapped markup of each loaded page. It
	        * only prints the markup.
	        */
	       public void processHTML(String html)
	       {
	    	   // process the html as needed by the app
	    	   CommonTools.printMessageOnScreen("On Response"+html);
	       }
	}
	public static void openFacebookLink()
	{
		act.runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/gamestudio")));
			}
		});
	}
	public static void openGooglePlayLink()
	{
		try
        {
                // Tries the store app first. If no activity can handle a market link, it falls
                // back to the web address.
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ss.tower.rush2")));
        } 
		catch (ActivityNotFoundException anfe) 
		{
                act.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.ss.tower.rush2")));
        }
	}
	public static void showChartboostInterstitialAdAdmob(final String adPriority)
	{
		act.runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				// Nothing is shown while banners are switched off by setAdmobShown or by the close
				// button.
				if(isAdmobShown)
				{
					CommonTools.showChartboostInterstitialAdAdmob(act, contentView, adPriority);
				}
			}
		});
	}
}
