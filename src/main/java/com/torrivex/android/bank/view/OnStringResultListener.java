/*
 * Callback that receives one string result.
 */
package com.torrivex.android.bank.view;

public interface OnStringResultListener {
	public void onResult(String result);
}
