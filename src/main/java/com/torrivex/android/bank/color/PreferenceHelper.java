/*
 * String, boolean and double settings in SharedPreferences. Each value lives in its own
 * preferences file, and the file name and key are the same string. That string is normally
 * AppUtils.getBankType() prefixed to the name. The WithMode variants either use the
 * AppUtils.bankType field as the prefix or use the bare name. Mode 0 is MODE_PRIVATE, and writes
 * use commit, which completes synchronously.
 */
package com.torrivex.android.bank.color;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.torrivex.android.ljbank.AppUtils;

public class PreferenceHelper {
	
	/**
	 * Returns null when nothing has been stored under the prefixed name.
	 */
	public static String getPref(Activity context, String name) {
		String customerId=AppUtils.getBankType();
		String result = context.getSharedPreferences(customerId+name, 0).getString(customerId+name, null);
		return result;
	}

	/**
	 * With c2 true the prefix is read from the bankType field rather than getBankType(). With c2
	 * false the bare name is used, so values from the two modes never collide.
	 */
	public static String getPrefWithMode(Activity context, String name, boolean c2) {
		String result;
		if (c2){
			result = context.getSharedPreferences(AppUtils.bankType+name, 0).getString(AppUtils.bankType+name, null);
		}
		else
			result = context.getSharedPreferences(name, 0).getString(name, null);
		return result;
	}

	public static void putPref(Activity context, String name, String text) {
		String customerId=AppUtils.getBankType();
		Editor editor = context.getSharedPreferences(customerId+name, 0).edit();
		editor.putString(customerId+name, text);
		editor.commit();
	}
	
	public static void putPrefWithMode(Activity context, String name, String text, boolean c2) {
		if (c2){
			Editor editor = context.getSharedPreferences(AppUtils.bankType+name, 0).edit();
			editor.putString(AppUtils.bankType+name, text);
		editor.commit();
		}else{
			Editor editor = context.getSharedPreferences(name, 0).edit();
			editor.putString(name, text);
		editor.commit();
		}
	}
	
	/**
	 * The value is narrowed to float, so 0.1 reads back through getDoublePref as
	 * 0.10000000149011612.
	 */
	public static void putDoublePref(Context context, String name, double value) {
		String customerId=AppUtils.getBankType();
		Editor editor = context.getSharedPreferences(customerId+name, 0).edit();
		editor.putFloat(customerId+name, (float) value);
		editor.commit();
	}

	/**
	 * Returns false when the key is absent.
	 */
	public static boolean getBooleanPref(Context context, String name) {
		String customerId=AppUtils.getBankType();
		return context.getSharedPreferences(customerId+name, 0).getBoolean(customerId+name, false);
	}

	/**
	 * Returns 0 when the key is absent.
	 */
	public static double getDoublePref(Context context, String name) {
		String customerId=AppUtils.getBankType();
		return context.getSharedPreferences(customerId+name, 0).getFloat(customerId+name, 0);
	}

	public static void putBooleanPref(Activity context, String name,
			boolean b) {
		String customerId=AppUtils.getBankType();
		Editor editor = context.getSharedPreferences(customerId+name, 0).edit();
		editor.putBoolean(customerId+name, b);
		editor.commit();

	}

}
