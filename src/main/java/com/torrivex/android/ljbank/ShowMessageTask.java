/*
 * Runnable that shows a message in a custom-styled dialog and wires its confirm button to
 * ConfirmClickListener, which also quits the scanner's handler.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class ShowMessageTask
  implements Runnable
{
  final MipcaActivityCapture capture;
  final Activity activity;
  final String message;

  ShowMessageTask(MipcaActivityCapture capture, Activity activity, String message)
  {
    this.capture = capture;
    this.activity = activity;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    Dialog dialog = new Dialog(this.activity, R.style.MyDialogStyle);
    View view = LayoutInflater.from(this.activity).inflate(R.layout.custom_dialog, null);
    dialog.setContentView(view);
    ((TextView)view.findViewById(R.id.content_text)).setText(this.message);
    Button confirm = (Button)view.findViewById(R.id.confirm);
    dialog.show();
    // The listener receives this task rather than the scanner, and reaches the scanner through its
    // capture field.
    confirm.setOnClickListener(new ConfirmClickListener(this, dialog));
  }
}
