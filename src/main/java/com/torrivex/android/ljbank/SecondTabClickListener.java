/*
 * Switches the main view's tab bar to the grid of first-type channels. After hiding the delete
 * icon it acts only if those channels exist and the tab isn't already selected. It then stops the
 * banner timer, marks the first home tab selected in its background and the global flags, returns
 * to the main view for a logged-in session and replaces the tab bar content with the grid.
 */
package com.torrivex.android.ljbank;

import android.view.View;

import com.torrivex.android.bank.color.DrawableResolver;

class SecondTabClickListener implements View.OnClickListener {
	final BOCMainView mainView;

	SecondTabClickListener(BOCMainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void onClick(View v) {
		if (mainView.deleteIcon != null) {
			mainView.deleteIcon.setVisibility(View.GONE);
		}
		// Repeated taps while this tab is selected do nothing beyond hiding the icon.
		if (mainView.firstTypeChannels != null && !mainView.firstTypeChannels.isEmpty() && !AppUtils.firstTypeSelected) {
			// The timer is cancelled and nulled so that a later start of auto scroll creates a
			// fresh one.
			if (mainView.bannerTimer != null) {
				mainView.bannerTimer.cancel();
				mainView.bannerTimer = null;
			}
			mainView.tabHome1.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.homeitem1_s), AppConfig.mainView));
			mainView.tabHome2.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.homeitem2), AppConfig.mainView));
			mainView.tabMyApp.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.myapp1), AppConfig.mainView));
			mainView.tabMore.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.more_tab_default), AppConfig.mainView));
			AppUtils.firstTypeSelected = true;
			AppUtils.secondTypeSelected = false;
			AppUtils.myAppSelected = false;
			AppUtils.thirdTypeSelected = false;
			if (BaseView.pageManager.sessionManager.sessionInfo != null && BaseView.loggedIn) {
				BaseView.pageManager.gotoMainView(AppConfig.mainView, false, BaseView.loggedIn);
			}
			
			BaseView.mainTabBar.contentLayout.removeAllViews();
			// The grid is created on the first visit and cached in firstGrid.
			if (mainView.firstGrid == null) {
				mainView.firstGrid = mainView.createGridView(mainView.firstTypeChannels);
			}
			
			BaseView.mainTabBar.addContent(mainView.firstGrid);
		}
	}
}
