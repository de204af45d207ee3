package com.torrivex.android.ljbank;

import java.util.TimerTask;

class SessionTimeoutTask extends TimerTask {
	final LPLoginView loginView;
	SessionTimeoutTask(LPLoginView lv) {
		loginView= lv;
	}
	@Override
	public void run() {
		// The login state is set to "0" before the main view is reloaded.
		BaseView.pageManager.sessionManager.loginState= "0";
		BaseView.pageManager.gotoMainView(AppConfig.mainView, false, false);
	}
}
