/*
 * Records which phone number was picked in a choice dialog in the login view's selectedPhoneIndex.
 */
package com.torrivex.android.ljbank;

import android.content.DialogInterface;

class ChoiceIndexListener implements DialogInterface.OnClickListener {
	final LPLoginView loginView;
	
	ChoiceIndexListener(LPLoginView lv) {
		loginView= lv;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		loginView.selectedPhoneIndex= which;
	}
}
