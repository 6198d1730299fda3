/* Stand-in for the Play Store billing helper: no store here, so it sells nothing: every purchase answers unpaid,
 * nothing is owned, and it starts no activity of its own. */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper
{
	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(boolean paid, String sku, String orderId);
	}
	public IabHelper(Context context)
	{
	}
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		listener.onIabPurchaseFinished(false, sku, null);
	}
	public List<String> getOwnedSkus()
	{
		return new ArrayList<String>();
	}
	public void consume(String sku)
	{
		Log.d("IabHelper", "consume " + sku);
	}
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Always false here; the billing sample's IabHelper returns true for its own purchase
		// request code.
		return false;
	}
}
