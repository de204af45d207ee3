/*
 * Task that submits a detail form through ButtonHandler, with a ten-second guard against
 * resubmitting "wjasset" buttons. On a result, it pops one or two channel entries for the
 * "ewp_Noback" button types; on finish, it shows the task's error message centered.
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

class SubmitCallback extends Task {

    final ButtonHandler owner;
    final LPButton button;
    final BaseView view;
    
    SubmitCallback(ButtonHandler owner, int priority, LPButton button, BaseView view) {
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
        // 避免同一交易的错误提交问题：
        // 标记提交，超过10秒未返回，可以再次提交成功
        if (button.type != null && button.type.equals("wjasset")) {
            // startTime lives on the queue, so the guard covers every wjasset submission made
            // through that queue, and 0 means nothing is marked. Example: after a submission
            // marked at t, a retry at t+4000 ms is refused without submitting, while one at
            // t+12000 ms passes and re-marks the time.
            if (queue.startTime != 0
                        && System.currentTimeMillis()
                            - queue.startTime < 10000) {
                owner.owner.showError(view, "不要重复提交相同的交易，请稍后再试！", Gravity.CENTER, true);
                return;
            }
            
            queue.startTime = System.currentTimeMillis();
        }
        
        owner.submitDetailForm(view, button, this);
    }
    
    @Override
    public void onResult(TaskQueue queue) {
        if (button != null && button.type != null) {
            // Types are matched case-sensitively: "ewp_Noback" pops one entry and "ewp_Noback2"
            // pops two, both before the base result handling runs.
            if (button.type.equals("ewp_Noback")) {
                AppUtils.logDebug("formaction  ewp_noback------");
                owner.owner.channelState.popPoi();
            } else if (button.type.equals("ewp_Noback2")) {
                owner.owner.channelState.popPoi();
                owner.owner.channelState.popPoi();
            }
        }
        super.onResult(queue);
    }
    
    @Override
    public void onFinish(TaskQueue queue) {
        owner.owner.showError(view, getErrorMessage(), Gravity.CENTER, true);
        super.onFinish(queue);
    }
}
