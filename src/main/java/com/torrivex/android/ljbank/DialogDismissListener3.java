/*
 * Dialog button listener that only dismisses the dialog; the stored login view goes unused.
 */
package com.torrivex.android.ljbank;

import android.content.DialogInterface;

class DialogDismissListener3 implements DialogInterface.OnClickListener {
	final LPLoginView loginView;
	
	DialogDismissListener3(LPLoginView lv) {
		loginView= lv;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
