package com.torrivex.android.ljbank;

import android.content.DialogInterface;

import java.util.Vector;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
	final LPLoginView loginView;
	final Vector choices;
	
	ChoiceSelectListener(LPLoginView lv, Vector vector) {
		loginView= lv;
		choices= vector;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// selectedPhoneIndex is the index set by ChoiceIndexListener and must be within choices. It is
		// reset to 0 for the next dialog.
		loginView.fillMobileNumber((String)choices.elementAt(loginView.selectedPhoneIndex));
		loginView.selectedPhoneIndex= 0;		
		dialog.dismiss();
	}
}
