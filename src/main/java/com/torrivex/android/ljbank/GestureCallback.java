/*
 * Receives each drawn gesture pattern for an LPGestureLockView and runs a two-step setup keyed on
 * attemptCount. Step 0 checks the length, stores the pattern and sets attemptCount to 1. It then
 * either sends the pattern at once when showViewType is 4 or resets the drawing for confirmation.
 * Step 1 sets attemptCount back to 0 and sends the pattern only if it matches the stored one.
 */
package com.torrivex.android.ljbank;

import com.torrivex.android.bank.view.OnStringResultListener;

class GestureCallback implements OnStringResultListener
{
    final LPGestureLockView lockView;

    GestureCallback(final LPGestureLockView lockView) {
        this.lockView = lockView;
    }

    @Override
    public void onResult(final String pattern) {
        // attemptCount values other than 0 and 1 are ignored.
        switch (this.lockView.attemptCount) {
            case 0 : {
                // A too-short pattern shows a hint and resets the drawing, while attemptCount
                // stays 0.
                if (!"".equals(this.lockView.minLength) && pattern.length() < this.lockView.minLength) {
                    this.lockView.hintView.setText("手势密码不得低于4位");
                    this.lockView.gestureView.scheduleReset();
                    break;
                }
                this.lockView.contentText = pattern;
                this.lockView.gestureView.setResult(true);
                this.lockView.attemptCount = 1;
                if (this.lockView.showViewType == 4) {
                    this.lockView.startRequest((BaseView)this.lockView.context, this.lockView.action, this.lockView.contentText);
                    this.lockView.initEncoder();
                    break;
                }
                this.lockView.gestureView.scheduleReset();
                this.lockView.updateHintText();
                break;
            }
            case 1 : {
                // Second drawing must match the first one.
                this.lockView.attemptCount = 0;
                if (pattern.equals(this.lockView.contentText)) {
                    this.lockView.startRequest((BaseView)this.lockView.context, this.lockView.action, this.lockView.contentText);
                }
                else {
                    this.lockView.gestureView.setResult(false);
                    this.lockView.gestureView.invalidate();
                    this.lockView.postToActivity(AppConfig.mainView, "与上次不一致，请重新绘制");
                }
                this.lockView.initEncoder();
                break;
            }
        }
    }
}
