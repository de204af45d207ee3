/*
 * Stores the index chosen in a dialog as the detail view's selectedPhoneIndex, which
 * SelectItemDialogListener reads when confirming.
 */
package com.torrivex.android.ljbank;

import android.content.DialogInterface;

class DialogSelectionListener implements DialogInterface.OnClickListener {
	final BOCDetailView detailView;
	
	DialogSelectionListener(BOCDetailView detailView) {
		this.detailView = detailView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		detailView.selectedPhoneIndex = which;
	}
}
