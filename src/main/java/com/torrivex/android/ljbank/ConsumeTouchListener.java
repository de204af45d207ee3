/*
 * Touch listener that logs each event and returns true, so the view consumes every touch and it
 * goes no further.
 */
package com.torrivex.android.ljbank;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	final BOCMainView mainView;
	
	ConsumeTouchListener(BOCMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		AppUtils.logDebug("lajfiejfiehgeihgeihgiheigheiheihgeihgeighiehgeigh");
		return true;
	}
}
