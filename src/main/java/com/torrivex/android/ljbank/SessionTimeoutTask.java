package com.torrivex.android.ljbank;

import java.util.TimerTask;

class SessionTimeoutTask extends TimerTask {
	final LPLoginView loginView;
	SessionTimeoutTask(LPLoginView lv) {
		loginView= lv;
	}
	@Override
	public void run() {
		// The timer status is set to "0" before the main view is reloaded.
		BaseView.pageManager.timer.status= "0";
		BaseView.pageManager.loadPage(AppConfig.mainView, false, false);
	}
}
