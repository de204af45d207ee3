/*
 * Queued task that submits a radio-button form. When run, it hands its view and button to the
 * owning ButtonHandler's submitRadioForm and passes itself along as the task. On finish, it shows
 * the task's error message centered over the view and then runs the base finish logic.
 */
package com.torrivex.android.ljbank;

import android.view.Gravity;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class ActionCallback extends Task {

    /**
     * Handler whose submitRadioForm does the work; the handler's own owner is what displays errors
     * in onFinish.
     */
    final ButtonHandler owner;
    final BaseView view;
    final LPButton button;
    
    ActionCallback(ButtonHandler owner, int priority, BaseView view, LPButton button) {
        super(priority);
        this.owner = owner;
        this.view = view;
        this.button = button;
    }
    
    @Override
    public void execute(TaskQueue queue) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        owner.submitRadioForm(view, button, this);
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
