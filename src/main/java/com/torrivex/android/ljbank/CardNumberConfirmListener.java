/*
 * Handles the OK button of the card-number picker using the shared LPSelect.lastValue. With no
 * value, it only cancels the dialog. When BaseView.isBusy is set, the value goes to the main title
 * view and the flag is cleared. Otherwise it fills the current text field and clears the stored
 * value.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

class CardNumberConfirmListener implements View.OnClickListener {
   private final Dialog dialog;
   final BaseView owner;
   final BaseView view;

   CardNumberConfirmListener(BaseView owner, Dialog dialog, BaseView view) {
      this.owner = owner;
      this.dialog = dialog;
      this.view = view;
   }

   public void onClick(View clickedView) {
      if(LPSelect.lastValue != null) {
         // lastValue is not cleared on this branch, so the selection survives for the next dialog.
         if(BaseView.isBusy) {
            BOCMainView.titleView.setText(LPSelect.lastValue);
            BaseView.isBusy = false;
            this.dialog.cancel();
         } else {
            LPSelect.currentTextField.setText(LPSelect.lastValue);
            // Puts the cursor after the last character of the inserted card number.
            LPSelect.currentTextField.setSelection(LPSelect.lastValue.length());
            this.dialog.cancel();
            LPSelect.lastValue = null;
            int count = this.view.addedViews.size();
            int index = 0;

            // Walks view.addedViews with the size read once before the loop, hiding each
            // LPHtmlText whose pageName is "findpwd".
            while(true) {
               if(index >= count) {
                  return;
               }

               if(this.view.addedViews.elementAt(index) instanceof LPHtmlText) {
                  LPHtmlText htmlText = (LPHtmlText)this.view.addedViews.elementAt(index);
                  if(htmlText.pageName != null && htmlText.pageName.equals("findpwd")) {
                     htmlText.setVisibility(View.GONE);
                     htmlText.invalidate();
                  }
               }

               ++index;
            }
         }
      } else {
         this.dialog.cancel();
      }

   }
}
