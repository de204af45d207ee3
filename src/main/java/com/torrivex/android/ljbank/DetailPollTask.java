/*
 * When fired, returns from this detail view to the main view, passing the current login flag.
 */
package com.torrivex.android.ljbank;

import java.util.TimerTask;

class DetailPollTask extends TimerTask {
	final BOCDetailView detailView;
	
	DetailPollTask(BOCDetailView detailView) {
		this.detailView = detailView;
	}
	
	@Override
	public void run() {
		BaseView.pageManager.gotoMainView(detailView, false, BaseView.loggedIn);
	}
}
