/*
 * Runnable that calls LPTabBar.ContentLayout.showAnimatedView with the stored layout and view,
 * then logs the view.
 */
package com.torrivex.android.ljbank;

import android.view.View;

class ViewAnimateTask implements Runnable {
	public void run() {
		LPTabBar.ContentLayout.showAnimatedView(layout, view);
		AppUtils.logDebug("donghuaaizhangtupianzhanshizoudeluzi:"+view);
	}

	final LPTabBar.ContentLayout layout;
	final View view;

	ViewAnimateTask(LPTabBar.ContentLayout contentlayout, View view) {
		layout = contentlayout;
		this.view = view;
	}
}
