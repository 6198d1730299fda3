/*
 * Wraps one shared IabHelper for buying consumable items; initInApp must run before any other
 * call. Paid purchases are recorded in MySharedPreference and then consumed, and
 * sendConsumptionRequestBeforePurchase consumes everything still owned.
 */
package com.common;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;

public class InAppManager
{
	public static IabHelper mHelper;
	private static Activity act;
	private static final int PURCHASE_REQUEST_CODE = 10001;

	public static void initInApp(Activity activity)
	{
		act = activity;
		mHelper = new IabHelper(activity);
	}
	/** buys the consumable item "item"+itemId; a paid one is recorded as delivered, then consumed */
	public static void startInAppPurchaseWithSku(int itemId)
	{
		// The sku is "item" plus the number, e.g. item2 for 2.
		mHelper.launchPurchaseFlow(act, "item" + itemId, PURCHASE_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener()
		{
			@Override
			public void onIabPurchaseFinished(boolean paid, String sku, String orderId)
			{
				if (!paid)
				{
					CommonTools.printMessageOnScreen("purchase failed :: " + sku);
					return;
				}
				// Stored before consume runs, so the order id is already saved if consumption
				// throws.
				MySharedPreference.addOrderId(orderId);
				mHelper.consume(sku);
			}
		});
	}
	public static void sendConsumptionRequestBeforePurchase()
	{
		for (String sku : mHelper.getOwnedSkus())
		{
			mHelper.consume(sku);
		}
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		CommonTools.printMessageOnScreen("onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
	}
}
