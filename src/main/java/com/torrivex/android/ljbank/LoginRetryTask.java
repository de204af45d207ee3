/*
 * Resets the login view's title bar against AppConfig.mainView, then calls hideHome.
 */
package com.torrivex.android.ljbank;

class LoginRetryTask implements Runnable {
	final LPLoginView loginView;
	LoginRetryTask(LPLoginView lp) {
		loginView= lp;
	}
	@Override
	public void run() {
		loginView.setupTitleBar(null, false, AppConfig.mainView);
		loginView.hideHome();
	}
}
