/*
 * Timer tick that posts a redraw of the wait view; each redraw turns the spinner one step.
 */
package com.torrivex.android.ljbank;

import java.util.TimerTask;

class RedrawTask extends TimerTask {
    final WaitDialog dialog;

    RedrawTask(WaitDialog waitdialog) {
        super();
        dialog = waitdialog;
    }

    @Override
    public void run() {
        dialog.waitView.postInvalidate();
    }
}
