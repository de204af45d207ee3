/*
 * Touch listener that returns false, so the view does not consume touches and normal handling
 * continues.
 */
package com.torrivex.android.ljbank;

import android.view.MotionEvent;
import android.view.View;

class PassThroughTouchListener implements View.OnTouchListener {
	final BOCMainView mainView;
	
	PassThroughTouchListener(BOCMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
