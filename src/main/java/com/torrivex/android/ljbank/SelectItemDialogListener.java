/*
 * Dialog confirm listener that fills the detail view's mobile number with a phone string from
 * items, then dismisses the dialog.
 */
package com.torrivex.android.ljbank;

import android.content.DialogInterface;

import java.util.Vector;

class SelectItemDialogListener implements DialogInterface.OnClickListener {
	final BOCDetailView detailView;
	final Vector items;
	
	SelectItemDialogListener(BOCDetailView detailView, Vector items) {
		this.detailView = detailView;
		this.items = items;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Uses selectedPhoneIndex, set by DialogSelectionListener, not this click's index.
		detailView.fillMobileNumber((String)items.elementAt(detailView.selectedPhoneIndex));
		dialog.dismiss();
	}
}
