/*
 * Runnable that shows a message dialog over the given activity, styled with MyDialogStyle and
 * inflated from custom_dialog, with the message in content_text. Its confirm button gets a
 * DialogDismissListener2, which resets the lock view's attempt count and closes the dialog.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class ShowDialogTask implements Runnable
{
    final LPGestureLockView lockView;
    final Activity activity;
    final String message;

    ShowDialogTask(final LPGestureLockView lockView, final Activity activity, final String message) {
        this.lockView = lockView;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        final Dialog dialog = new Dialog(this.activity, R.style.MyDialogStyle);
        final View inflate = LayoutInflater.from(this.activity).inflate(R.layout.custom_dialog, null);
        dialog.setContentView(inflate);
        ((TextView)inflate.findViewById(R.id.content_text)).setText(this.message);
        final Button button = (Button)inflate.findViewById(R.id.confirm);
        dialog.show();
        // Only this button resets the attempts; closing the dialog another way leaves attemptCount
        // as it was.
        button.setOnClickListener(new DialogDismissListener2(this, dialog));
    }
}
