/*
 * Task that sends a login-related form for a button press, choosing one of two ButtonHandler
 * methods by the button's attribute value. On finish, it shows the task's error message centered
 * over the view.
 */
package com.torrivex.android.ljbank;

import android.view.Gravity;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class MenuEntryCallback extends Task {

    final ButtonHandler owner;
    final LPButton button;
    final BaseView view;
    
    MenuEntryCallback(ButtonHandler owner, int priority, LPButton button, BaseView view) {
        super(priority);
        this.owner = owner;
        this.button = button;
        this.view = view;
    }
    
    @Override
    public void execute(TaskQueue queue) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The literal is on the left, so a null attrValue simply takes the else branch and submits
        // the login form.
        if ("进入主菜单".equals(button.attrValue)) {
            // Entering the main menu starts afresh: the channel stack and any cached form values
            // are cleared before the login form is sent, so no earlier page state carries over.
            BaseView.pageManager.channelState.clearStack();
            if (PageXmlHandler.formValues != null) {
                PageXmlHandler.formValues.clear();
            }
            owner.sendLoginForm(view, button, this);
        } else {
            owner.submitLoginForm(view, button, this);
        }
    }
    
    @Override
    public void onResult(TaskQueue queue) {
        super.onResult(queue);
    }
    
    @Override
    public void onFinish(TaskQueue queue) {
        owner.owner.showError(view, getErrorMessage(), Gravity.CENTER, true);
        super.onFinish(queue);
    }
}
