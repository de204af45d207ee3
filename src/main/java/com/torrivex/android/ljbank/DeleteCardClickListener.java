/*
 * Handles the delete button of the card-number list. When LPSelect.lastValue holds a card, it
 * builds a confirmation dialog that shows the number and wires DeleteCardConfirmListener and
 * DeleteCardCancelListener to its buttons. Otherwise it shows a short toast saying no card is
 * selected.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

class DeleteCardClickListener implements View.OnClickListener {
   final BaseView context;
   final Dialog dialog;
   final BaseView owner;

   DeleteCardClickListener(BaseView owner, Dialog dialog, BaseView context) {
      this.owner = owner;
      this.dialog = dialog;
      this.context = context;
   }

   public void onClick(View clickedView) {
      if(LPSelect.lastValue != null) {
         // The dialog and its inflated layout are built on AppConfig.mainView rather than context,
         // so mainView must be set before this click.
         Dialog confirmDialog = new Dialog(AppConfig.mainView, R.style.MyDialogStyle);
         View dialogView = LayoutInflater.from(AppConfig.mainView).inflate(R.layout.custom_dialog, (ViewGroup)null);
         confirmDialog.setContentView(dialogView);
         ((TextView)dialogView.findViewById(R.id.content_text)).setText("是否删除卡号：\n" + LPSelect.lastValue + " ？");
         Button confirmButton = (Button)dialogView.findViewById(R.id.confirm);
         Button cancelButton = (Button)dialogView.findViewById(R.id.cancel);
         // The cancel button is made visible so this dialog offers both choices.
         cancelButton.setVisibility(View.VISIBLE);
         confirmDialog.setCanceledOnTouchOutside(true);
         confirmDialog.show();
         // Both listeners receive the new dialog so each can dismiss it. The confirm listener also
         // gets this listener, so it can cancel the card-list dialog.
         confirmButton.setOnClickListener(new DeleteCardConfirmListener(this, confirmDialog));
         cancelButton.setOnClickListener(new DeleteCardCancelListener(this, confirmDialog));
      } else {
         Toast.makeText(this.context, "您没有选中卡号！", Toast.LENGTH_SHORT).show();
      }
   }
}
