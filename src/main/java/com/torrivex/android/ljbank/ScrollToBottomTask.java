/*
 * Runnable that scrolls the shared main tab bar's scroll view down to its bottom edge.
 */
package com.torrivex.android.ljbank;

import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable {
	final BOCDetailView detailView;
	
	ScrollToBottomTask(BOCDetailView detailView) {
		this.detailView = detailView;
	}
	
	@Override
	public void run() {
		BaseView.mainTabBar.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

}
