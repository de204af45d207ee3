/*
 * Handler whose handleMessage ignores every message, since its switch holds only an empty default
 * case.
 */
package com.torrivex.android.ljbank;

import android.os.Handler;
import android.os.Message;

final class EmptyHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			default:
				
		}
		
	}
}
