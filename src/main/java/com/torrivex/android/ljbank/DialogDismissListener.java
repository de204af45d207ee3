package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the app's message dialogs: it only closes the dialog.
 */
class DialogDismissListener implements View.OnClickListener {
	final Dialog dialog;

	DialogDismissListener(Runnable task, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
