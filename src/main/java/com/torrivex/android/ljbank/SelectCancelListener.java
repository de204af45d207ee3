/*
 * When clicked, closes the static LPSelect.alertDialog and clears the static popupShowing flag.
 */
package com.torrivex.android.ljbank;

import android.content.DialogInterface;

class SelectCancelListener implements DialogInterface.OnClickListener {
	SelectCancelListener(LPSelect select) {
		this.select = select;
	}
	
	final LPSelect select;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		LPSelect.alertDialog.dismiss();
		LPSelect.popupShowing = false;
	}
}
