/*
 * Wait dialog that shows a WaitView. show starts a timer that redraws the view every 70 ms, and
 * dismiss cancels it. message is static, so every WaitView draws the latest text set through any
 * dialog.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.KeyEvent;

import java.util.Timer;

public class WaitDialog extends Dialog {
    static String message = "";
    WaitView waitView;

    public WaitDialog(BaseView view, int i, Task task, String s) {
        super(view, i);
        waitView = new WaitView(view);
        message = s;
        setContentView(waitView);
    }

    public void setMessage(String msg) {
        message = msg;
    }

    @Override
	public void dismiss() {
        // A cancelled Timer cannot schedule again, so it is dropped here and show creates a new
        // one.
        if (waitView != null && waitView.timer != null) {
            waitView.timer.cancel();
            waitView.timer = null;
        }
        super.dismiss();
    }

    @Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
        boolean flag = true;
        switch (i) {
        case 4: // back key is swallowed
            break;

        default:
            flag = super.onKeyDown(i, keyevent);
            break;
        }
        return flag;
    }

    @Override
	public void show() {
        if (waitView.timer == null) waitView.timer = new Timer();
        waitView.timer.schedule(new RedrawTask(this), 70L, 70L);
        super.show();
    }
}
