/*
 * Records the carousel position the user selects in the main view and posts message 3, carrying
 * that position, to the main view's handler.
 */
package com.torrivex.android.ljbank;

import android.view.View;
import android.widget.AdapterView;

class CarouselSelectionListener implements AdapterView.OnItemSelectedListener {
	final BOCMainView mainView;
	
	CarouselSelectionListener(BOCMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// A null banner array or a single banner skips everything, so no message is sent.
		if ((mainView.bannerUrls != null) && (mainView.bannerUrls.length > 1)) {
			mainView.lastPage = position;
			mainView.pendingMessage = mainView.handler.obtainMessage();
			mainView.pendingMessage.what = 3;
			mainView.pendingMessage.obj = position;
			mainView.pendingMessage.sendToTarget();
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapterView) {}

}
