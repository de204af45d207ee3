/*
 * When fired, sends the page manager to the app's main view, passing the current login flag.
 */
package com.torrivex.android.ljbank;

import java.util.TimerTask;

class HomePollTask extends TimerTask {
	final BOCDetailView detailView;
	
	HomePollTask(BOCDetailView detailView) {
		this.detailView = detailView;
	}
	
	@Override
	public void run() {
		BaseView.pageManager.gotoMainView(AppConfig.mainView, false, BaseView.loggedIn);
	}
}
