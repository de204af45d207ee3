/*
 * Runs on a Timer thread 600 ms after logout is confirmed. It clears the session's saved tab list,
 * then passes the main view to showBadCookie on the AppContext from getInstance.
 */
package com.torrivex.android.ljbank;

import java.util.TimerTask;

class LogoutTask extends TimerTask
{
    final LogoutClickListener listener;
    
    LogoutTask(final LogoutClickListener listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        BaseView.pageManager.sessionManager.showTabs = null;
        final AppContext instance = AppContext.getInstance();
        instance.showBadCookie(AppConfig.mainView);
    }
}
