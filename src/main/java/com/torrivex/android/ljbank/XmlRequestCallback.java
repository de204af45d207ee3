/*
 * Task that sends a login request body through ButtonHandler. After the base result handling, it
 * goes to the main view when the user is logged in and the url is an app-run or get-main request,
 * and then updates the matching AppUtils flag.
 */
package com.torrivex.android.ljbank;

import android.view.Gravity;

import org.xml.sax.SAXException;

class XmlRequestCallback extends Task {

    final ButtonHandler owner;
    final BaseView view;
    final StringBuffer buffer;
    final String url;
    
    XmlRequestCallback(ButtonHandler owner, int priority, BaseView view, StringBuffer buffer, String url) {
        super(priority);
        this.owner = owner;
        this.view = view;
        this.buffer = buffer;
        this.url = url;
    }
    
    @Override
    public void execute(TaskQueue queue) throws SAXException {
        owner.sendLoginBody(view, buffer, url, this);
    }
    
    @Override
    public void onResult(TaskQueue queue) {
        super.onResult(queue);
        
        if (BaseView.loggedIn && (url.contains("app_s/run") || url.contains("ebank_s/get_main"))) {
            BaseView.pageManager.gotoMainView(AppConfig.mainView, false, BaseView.loggedIn);
            // Example: a url containing "ebank_s/get_main" clears mainPending, while one
            // containing only "app_s/run" sets appRunLoaded.
            if (!url.contains("ebank_s/get_main")) {
                AppUtils.appRunLoaded = true;
            } else {
                AppUtils.mainPending = false;
            }
        }
    }
    
    @Override
    public void onFinish(TaskQueue queue) {
        owner.owner.showError(view, getErrorMessage(), Gravity.CENTER, true);
        super.onFinish(queue);
    }
}
