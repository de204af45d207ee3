/*
 * Scheduled 600 ms after back is tapped on a detail page with no pending action 1 and an empty
 * stack or a single non-array entry. It returns the main view to its main page.
 */
package com.torrivex.android.ljbank;

import java.util.TimerTask;

class ReturnTimerTask extends TimerTask
{
    final TitleBarView titleBarView;
    
    ReturnTimerTask(final TitleBarView titleBarView) {
        super();
        this.titleBarView = titleBarView;
    }
    
    @Override
    public final void run() {
        BaseView.pageManager.gotoMainView(AppConfig.mainView, false, AppUtils.sessionActive);
    }
}
