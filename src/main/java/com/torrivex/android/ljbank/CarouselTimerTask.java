/*
 * Timer tick that advances the banner page shared with the main view, then posts message 2 so the
 * handler moves the gallery.
 */
package com.torrivex.android.ljbank;

import android.os.Message;

import java.util.TimerTask;

class CarouselTimerTask extends TimerTask {
	final BOCMainView mainView;
	
	CarouselTimerTask(BOCMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public void run() {
		// With three banners, page 2 wraps to 0 and page 1 becomes 2.
		if (mainView.lastPage >= mainView.bannerUrls.length - 1) {
			mainView.lastPage = 0; // 循环开始
		} else {
			mainView.lastPage++;
		}
		Message message = mainView.handler.obtainMessage();
		message.what = 2;
		message.sendToTarget();
	}
}
