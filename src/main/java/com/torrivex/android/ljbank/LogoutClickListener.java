/*
 * Confirm handler of the session dialog. It closes the dialog, shows the progress task under a new
 * title, and after 600 ms hands the logout to LogoutTask on a Timer thread.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

class LogoutClickListener implements View.OnClickListener
{
    final TitleBarView titleBarView;
    final Dialog dialog;
    
    LogoutClickListener(final TitleBarView titleBarView, final Dialog dialog) {
        super();
        this.titleBarView = titleBarView;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
        // The title is set before displayTask, so the progress display shows it.
        BaseView.pageManager.taskQueue.setTitle("退出中,请稍后...");
        BaseView.pageManager.taskQueue.displayTask(AppConfig.mainView, null, true);
        TitleBarView.scheduleOnce(new LogoutTask(this), 600L);
    }
}
