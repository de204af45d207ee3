/*
 * Timer job that returns the app to the configured main view, keeping the current login state, and
 * then clears the channel navigation stack.
 */
package com.torrivex.android.ljbank;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    
    final ButtonHandler owner;
    
    RefreshTask(ButtonHandler owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        BaseView.pageManager.gotoMainView(AppConfig.mainView, false, BaseView.loggedIn);
        BaseView.pageManager.channelState.clearStack();
    }
}
