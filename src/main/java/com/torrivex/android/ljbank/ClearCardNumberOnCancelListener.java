package com.torrivex.android.ljbank;

import android.content.DialogInterface;

/**
 * Clears the shared LPSelect.lastValue when the dialog is cancelled, so later confirm or delete
 * clicks see no selected card.
 */
class ClearCardNumberOnCancelListener implements DialogInterface.OnCancelListener {
   final BaseView view;

   ClearCardNumberOnCancelListener(BaseView view) {
      this.view = view;
   }

   public void onCancel(DialogInterface dialogInterface) {
      LPSelect.lastValue = null;
   }
}
