/*
 * Confirm button handler for the scanner's message dialog: it quits the scanner's handler when one
 * exists, then dismisses the dialog.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener
  implements View.OnClickListener
{
  final ShowMessageTask task;
  final Dialog dlg;

  ConfirmClickListener(ShowMessageTask task, Dialog dlg)
  {
    this.task = task;
    this.dlg = dlg;
  }
  
  @Override
  public void onClick(View v)
  {
  if (this.task.capture.handler != null) {
      this.task.capture.handler.quit();
    }
    this.dlg.dismiss();
  }
}
