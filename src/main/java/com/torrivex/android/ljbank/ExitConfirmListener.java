/*
 * Handles the exit dialog's confirm button by exiting the app through AppContext with the task's
 * activity, then dismissing the dialog.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

class ExitConfirmListener implements View.OnClickListener {

	final ExitDialogTask owner;
	final Dialog dialog;

	ExitConfirmListener(ExitDialogTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		AppContext.exitApp(owner.activity);
		dialog.dismiss();
	}
}
