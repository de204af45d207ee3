package com.torrivex.android.ljbank;

import android.content.DialogInterface;

class FlagOnCancelListener implements DialogInterface.OnCancelListener {
   final Callback target;
   final BaseView view;

   FlagOnCancelListener(BaseView view, Callback target) {
      this.view = view;
      this.target = target;
   }

   /**
    * Sets the cancelled flag on the target callback. A null target is skipped.
    */
   public void onCancel(DialogInterface dialogInterface) {
      if(this.target != null) {
         this.target.cancelled = true;
      }

   }
}
