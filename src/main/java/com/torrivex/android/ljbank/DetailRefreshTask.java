/*
 * Timer task that calls the detail view's search tick each time it fires.
 */
package com.torrivex.android.ljbank;

import java.util.TimerTask;

class DetailRefreshTask extends TimerTask {
	final BOCDetailView detailView;
	
	DetailRefreshTask(BOCDetailView detailView) {
		this.detailView = detailView;
	}
	
	@Override
	public void run() {
		detailView.onSearchTick();
	}
}
