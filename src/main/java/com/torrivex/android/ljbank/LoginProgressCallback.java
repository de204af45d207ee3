/*
 * Task that restarts login: it sets the title of the page manager's task queue, drops the stored
 * radio value from the extras map, and logs the owner's base view out.
 */
package com.torrivex.android.ljbank;

class LoginProgressCallback extends Task {

    final ButtonHandler owner;
    
    LoginProgressCallback(ButtonHandler owner, int priority) {
        super(priority);
        this.owner = owner;
    }
    
    @Override
    public void execute(TaskQueue queue) {
            BaseView.pageManager.taskQueue.setTitle("登录中..");
            AppContext.extraMap.remove(ButtonHandler.lastRadioValue);
            owner.owner.logout(owner.baseView);
    }
}
