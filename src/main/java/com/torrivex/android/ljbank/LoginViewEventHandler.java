/*
 * Routes login-page view actions. Buttons and tables go to ActionDispatcher together with the
 * login view. An image item with a label has that label sent through notifyPageManager. Every
 * case, including unhandled views, returns true.
 */
package com.torrivex.android.ljbank;

import android.view.View;

/** Handles the button, table and image events on the login page.
 *
 */
public class LoginViewEventHandler implements ViewPredicate {
	private LPLoginView loginView;
	public LoginViewEventHandler(LPLoginView loginV) {
		loginView= loginV;
	}

	@Override
	public boolean onViewAction(View v, BaseView from) {
		if (v instanceof LPButton) {
			return ActionDispatcher.handleButtonAction(v, loginView);
		}
		else if (v instanceof LPTable) {
			return ActionDispatcher.handleTableLink(v, loginView);
		}
		else if (v instanceof LPImageItem || v instanceof LPImageItem) {
			if (((LPImageItem)v).hasLabel) {
				LPImageItem item= (LPImageItem)v;
				loginView.notifyPageManager(item.label, loginView);
			}
			return true;
		}
		return true;			
	}

}
