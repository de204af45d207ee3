/*
 * Confirms a card deletion: it removes the selected number through the session manager, then
 * closes both the card-list dialog and this confirmation dialog.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

class DeleteCardConfirmListener implements View.OnClickListener {
   private final Dialog dialog;

   final DeleteCardClickListener parent;

   DeleteCardConfirmListener(DeleteCardClickListener parent, Dialog dialog) {
      this.parent = parent;
      this.dialog = dialog;
   }

   public void onClick(View clickedView) {
      BaseView.pageManager.sessionManager.removeAccountNum(LPSelect.lastValue);
      // Cleared only after removal, which reads the value first.
      LPSelect.lastValue = null;
      this.parent.dialog.cancel();
      this.dialog.dismiss();
   }
}
