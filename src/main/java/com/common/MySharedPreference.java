/*
 * Keeps a pro flag, a reward day counter and the delivered order ids in a private preferences file
 * named after the package; initSharedPref must run before any other method.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MySharedPreference
{
	private static final String DAY_COUNTER = "day_counter";
	private static final String ORDER_IDS = "order_ids";
	private static SharedPreferences pref;

	public static void initSharedPref(Context context)
	{
		pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
	public static void setIsApplicationPro(boolean isPro)
	{
		pref.edit().putBoolean("is_application_pro", isPro).commit();
	}
	public static boolean contains(String key)
	{
		return pref.contains(key);
	}
	public static void setRewardCounter(int dayCounter)
	{
		pref.edit().putInt(DAY_COUNTER, dayCounter).commit();
	}
	public static int getRewardCounter()
	{
		// Starts at 1 when nothing has been saved.
		return pref.getInt(DAY_COUNTER, 1);
	}
	/** the delivered order ids, comma separated, in upper case */
	public static String getOrderIdsAsString()
	{
		return pref.getString(ORDER_IDS, "");
	}
	public static ArrayList<String> getOrderIds()
	{
		// Splitting an empty string gives no elements, so with no ids the list is empty.
		return new ArrayList<String>(Arrays.asList(TextUtils.split(getOrderIdsAsString(), ",")));
	}
	public static void addOrderId(String orderId)
	{
		ArrayList<String> orderIds = getOrderIds();
		// Upper-cased, so gpa.1 and GPA.1 are the same id; repeats are still appended.
		orderIds.add(orderId.toUpperCase());
		pref.edit().putString(ORDER_IDS, TextUtils.join(",", orderIds)).commit();
	}
}
