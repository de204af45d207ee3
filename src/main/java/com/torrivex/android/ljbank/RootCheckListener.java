/*
 * Handles the dialog's cancel button: stores "isRootCheck" as true in the splash screen's
 * preferences, asks the screen to schedule its delayed start, then dismisses the dialog.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

import com.torrivex.android.bank.color.PreferenceHelper;

class RootCheckListener implements View.OnClickListener {
	final ExitDialogTask owner;
	final Dialog dialog;

	RootCheckListener(ExitDialogTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		PreferenceHelper.putBooleanPref(owner.screen, "isRootCheck", true);
		owner.screen.scheduleDelayedStart();
		dialog.dismiss();
	}
}
