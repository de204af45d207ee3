/*
 * Task that moves the page manager to the owning handler's base view, passing true and the current
 * login state.
 */
package com.torrivex.android.ljbank;

class ShowViewCallback extends Task {

    final ButtonHandler owner;
    
    ShowViewCallback(ButtonHandler owner, int priority) {
        super(priority);
        this.owner = owner;
    }
    
    @Override
    public void execute(TaskQueue queue) {
        BaseView.pageManager.gotoMainView(owner.baseView, true, BaseView.loggedIn);
    }
}
