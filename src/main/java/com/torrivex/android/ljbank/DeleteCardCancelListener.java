/*
 * Closes the delete confirmation dialog without removing the card; the card-list dialog held by
 * the parent listener stays open.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

class DeleteCardCancelListener implements View.OnClickListener {
   private final Dialog dialog;

   final DeleteCardClickListener parent;

   DeleteCardCancelListener(DeleteCardClickListener parent, Dialog dialog) {
      this.parent = parent;
      this.dialog = dialog;
   }

   public void onClick(View clickedView) {
      this.dialog.dismiss();
   }
}
