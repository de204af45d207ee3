/*
 * Closes the given dialog on click; the isShowing check makes a click on an already closed dialog
 * do nothing.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

class DismissIfShowingListener implements View.OnClickListener {
   final BaseView view;
   final Dialog dialog;

   DismissIfShowingListener(BaseView view, Dialog dialog) {
      this.view = view;
      this.dialog = dialog;
   }

   public void onClick(View clickedView) {
	   if(dialog.isShowing()) {
           dialog.dismiss();
        }
      }
}
