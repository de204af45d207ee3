package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog of the search list (SearchPopup). Back closes it and lets the selects open a popup
 * again (LPSelect.popupShowing).
 */
class BackKeyDialog extends Dialog {
	BackKeyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onBackPressed() {
		LPSelect.popupShowing = false;
		dismiss();
	}
}
