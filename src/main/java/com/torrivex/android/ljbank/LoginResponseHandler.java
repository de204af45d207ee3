/*
 * Resets the title bar and AppConfig.useAltLayout, then picks the title-area state from the
 * response text. A login page lacking the main-menu and confirm text triggers adjustTableHeights.
 * A session-timeout message shows home without back, and any other text shows the title only.
 * Update prompts, main-menu text, pending password recovery or a missing description call hideHome
 * instead.
 */
package com.torrivex.android.ljbank;

/** Restores the title bar after a login response and updates the login
 * view according to the text of the response.
 */
class LoginResponseHandler implements Runnable {
	final LPLoginView loginView;
	final PoiInfo response;
	
	LoginResponseHandler(LPLoginView lp, PoiInfo poid) {
		loginView= lp;
		response= poid;
	}
	@Override
	public void run() {
		loginView.setupTitleBar(null, false, loginView);
		AppConfig.useAltLayout= false;
		if (response != null && response.description != null) {
			if (response.description.contains("ewp_login_app") && !response.description.contains("进入主菜单") && !response.description.contains("确定")) {
				loginView.adjustTableHeights();
			}
			else if (!response.description.contains("进入主菜单") && !LPLoginView.findPwdPending) {
				if (response.description.contains("很抱歉，会话超时请重新登录！")) {
					loginView.showHomeNoBack();					
				}
				else if (response.description.contains("立即更新")
						|| response.description.contains("暂不更新")) {
					loginView.hideHome();
				}
				else {
					loginView.showTitleOnly();
				}
			}
			else {
				loginView.hideHome();
			}
		}
		else {
			loginView.hideHome();
		}
	}
}
