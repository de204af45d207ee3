/*
 * Dialog button listener that dismisses the dialog whichever button was pressed, changing nothing
 * on the detail view.
 */
package com.torrivex.android.ljbank;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final BOCDetailView detailView;
	
	DismissDialogListener(BOCDetailView detailView) {
		this.detailView = detailView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
