/*
 * Switches the main view to the my-app tab. After hiding the delete icon, if that tab isn't
 * already selected, it restarts banner auto scroll, sets pendingRefresh, marks my-app selected in
 * the backgrounds and global flags, returns to the main view for a logged-in session and shows the
 * drag grid layout.
 */
package com.torrivex.android.ljbank;

import android.view.View;

import com.torrivex.android.bank.color.DrawableResolver;

class ThirdTabClickListener implements View.OnClickListener {
	final BOCMainView mainView;

	ThirdTabClickListener(BOCMainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void onClick(View v) {
		if (mainView.deleteIcon != null) {
			mainView.deleteIcon.setVisibility(View.GONE);
		}
		// Unlike the other tab listeners, this one checks no channel list, only the selection
		// flag.
		if (!AppUtils.myAppSelected) {
			mainView.startAutoScroll();
			BaseView.pendingRefresh = true;
			mainView.tabMyApp.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.myapp1_s), AppConfig.mainView));
			mainView.tabHome2.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.homeitem2), AppConfig.mainView));
			mainView.tabHome1.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.homeitem1), AppConfig.mainView));
			mainView.tabMore.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(mainView.getResources().getString(R.string.more_tab_default), AppConfig.mainView));
			AppUtils.firstTypeSelected = false;
			AppUtils.secondTypeSelected = false;
			AppUtils.myAppSelected = true;
			AppUtils.thirdTypeSelected = false;
			if (BaseView.pageManager.sessionManager.sessionInfo != null && BaseView.loggedIn) {
				BaseView.pageManager.gotoMainView(AppConfig.mainView, false, BaseView.loggedIn);
			}
			
			BaseView.mainTabBar.contentLayout.removeAllViews();
			// dragGridLayout is added as it stands and is not built here, so it must exist before
			// this tab is tapped.
			BaseView.mainTabBar.addContent(mainView.dragGridLayout);
		}
	}
}
