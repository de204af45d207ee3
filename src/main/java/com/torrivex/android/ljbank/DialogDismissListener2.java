/*
 * Click handler for the confirm button of ShowDialogTask's dialog: it sets the lock view's
 * attemptCount back to 0, refreshes the hint, schedules a gesture reset and dismisses the dialog.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener
{
    final ShowDialogTask task;
    final Dialog dialog;

    DialogDismissListener2(final ShowDialogTask task, final Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.task.lockView.attemptCount = 0;
        this.task.lockView.updateHintText();
        this.task.lockView.gestureView.scheduleReset();
        this.dialog.dismiss();
    }
}
