/*
 * Switches the main view's tab bar to the list of third-type channels. After hiding the delete
 * icon it acts only if that list is non-empty and not already selected. It then stops the banner
 * timer, shows only the more tab as pressed, updates the global selection flags, returns to the
 * main view for a logged-in session and replaces the tab bar content with the list.
 */
package com.torrivex.android.ljbank;

import android.view.View;

import com.torrivex.android.bank.color.DrawableResolver;

class FourthTabClickListener implements View.OnClickListener {
	final BOCMainView mainView;

	FourthTabClickListener(BOCMainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void onClick(View v) {
		if (mainView.deleteIcon != null) {
			mainView.deleteIcon.setVisibility(View.GONE);
		}
		// Repeated taps while this tab is selected do nothing beyond hiding the icon.
		if (mainView.thirdTypeChannels != null && !mainView.thirdTypeChannels.isEmpty() && !AppUtils.thirdTypeSelected) {
			if (mainView.bannerTimer != null) {
				// The timer is cancelled and nulled so that a later start of auto scroll creates a
				// fresh one.
				mainView.bannerTimer.cancel();
				mainView.bannerTimer = null;
			}
			mainView.tabHome1.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.homeitem1), AppConfig.mainView));
			mainView.tabHome2.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.homeitem2), AppConfig.mainView));
			mainView.tabMyApp.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.myapp1), AppConfig.mainView));
			mainView.tabMore.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.more_tab_press), AppConfig.mainView));
			AppUtils.firstTypeSelected = false;
			AppUtils.secondTypeSelected = false;
			AppUtils.myAppSelected = false;
			AppUtils.thirdTypeSelected = true;
			if (BaseView.pageManager.sessionManager.sessionInfo != null && BaseView.loggedIn) {
				BaseView.pageManager.gotoMainView(AppConfig.mainView, false, BaseView.loggedIn);
			}
			
			BaseView.mainTabBar.contentLayout.removeAllViews();
			// The list view is built on the first visit and reused on later ones.
			if (mainView.thirdList == null) {
				mainView.thirdList = mainView.createListView(mainView.thirdTypeChannels);
			}
			
			BaseView.mainTabBar.addContent(mainView.thirdList);
		}
	}
}
