/*
 * When the dialog is cancelled, sets the cancelled field on the given task; a null task is
 * skipped.
 */
package com.torrivex.android.ljbank;

import android.content.DialogInterface;

class FlagOnCancelListener implements DialogInterface.OnCancelListener {
   final Task target;
   final BaseView view;

   FlagOnCancelListener(BaseView view, Task target) {
      this.view = view;
      this.target = target;
   }

   public void onCancel(DialogInterface dialogInterface) {
      if(this.target != null) {
         this.target.cancelled = true;
      }

   }
}
