/*
 * Rebuilds the main view's title bar, then applies the page title parsed by PageXmlHandler unless
 * the task's type contains "CodeTag".
 */
package com.torrivex.android.ljbank;

final class TitleUpdateTask implements Runnable
{
    final
    String type;
    
    TitleUpdateTask(final String type) {
        super();
        this.type = type;
    }
    
    @Override
    public final void run() {
        AppConfig.mainView.setupTitleBar(null, false, AppConfig.mainView);
        if (AppConfig.mainView.titleBar != null && PageXmlHandler.titleText != null) {
            // Comparing from "yes" means a null state counts as unset; a match hides both title
            // buttons.
            if ("yes".equals(PageXmlHandler.notTitleState)) {
                TitleBarView.backEnabled = false;
                TitleBarView.logoutPending = false;
            }
            // type must be non-null, or contains throws.
            if (!this.type.contains("CodeTag")) {
                AppConfig.mainView.titleBar.setTitleAltText(PageXmlHandler.titleText);
            }
        }
    }
}
