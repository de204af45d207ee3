/*
 * Refreshes the view's title bar, pins the shared tab bar to the top (48 is Gravity.TOP) and then
 * dismisses the view's dialog through Task.dismissDialog. BaseView.mainTabBar must be set before
 * this runs.
 */
package com.torrivex.android.ljbank;

final class ViewRefreshTask implements Runnable
{
    final BaseView view;
    
    ViewRefreshTask(final BaseView view) {
        super();
        this.view= view;
    }

    @Override
    public final void run() {
        this.view.updateTitleBarForActivity(this.view);
        BaseView.mainTabBar.setGravity(48);
        BaseView.mainTabBar.alignTop();
        Task.dismissDialog(this.view);
    }
}
