/*
 * Switches the main view's tab bar to the grid of second-type channels. After hiding the delete
 * icon it acts only if those channels exist and the tab isn't already selected. It then stops the
 * banner timer, clears pendingRefresh, marks the second home tab selected in its background and
 * the global flags, returns to the main view for a logged-in session and replaces the tab bar
 * content with the grid.
 */
package com.torrivex.android.ljbank;

import android.view.View;

import com.torrivex.android.bank.color.DrawableResolver;

class HomeTabClickListener implements View.OnClickListener {
	final BOCMainView mainView;

	HomeTabClickListener(BOCMainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void onClick(View v) {
		if (mainView.deleteIcon != null) {
			mainView.deleteIcon.setVisibility(View.GONE);
		}
		if (mainView.secondTypeChannels != null && !mainView.secondTypeChannels.isEmpty() && !AppUtils.secondTypeSelected) {
			// Stops the banner timer; the my-app tab's listener restarts auto scroll when that tab
			// is chosen again.
			if (mainView.bannerTimer != null) {
				mainView.bannerTimer.cancel();
				mainView.bannerTimer = null;
			}
			// Among the tab listeners, only the my-app tab sets this flag back to true.
			BaseView.pendingRefresh = false;
			mainView.tabHome2.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.homeitem2_s), AppConfig.mainView));
			mainView.tabHome1.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.homeitem1), AppConfig.mainView));
			mainView.tabMyApp.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.myapp1), AppConfig.mainView));
			mainView.tabMore.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.more_tab_default), AppConfig.mainView));
			AppUtils.firstTypeSelected = false;
			AppUtils.secondTypeSelected = true;
			AppUtils.myAppSelected = false;
			AppUtils.thirdTypeSelected = false;
			
			if (BaseView.pageManager.sessionManager.sessionInfo != null && BaseView.loggedIn) {
				BaseView.pageManager.gotoMainView(AppConfig.mainView, false, BaseView.loggedIn);
			}
			
			BaseView.mainTabBar.contentLayout.removeAllViews();
			// The grid is created on the first visit and cached in secondGrid.
			if (mainView.secondGrid == null) {
				mainView.secondGrid = mainView.createGridView(mainView.secondTypeChannels);
			}
			
			BaseView.mainTabBar.addContent(mainView.secondGrid);
		}
	}
}
