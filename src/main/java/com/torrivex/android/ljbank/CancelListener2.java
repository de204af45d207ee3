/*
 * Dialog button handler that closes the dialog it belongs to and takes no other action.
 */
package com.torrivex.android.ljbank;

import android.content.DialogInterface;

class CancelListener2
  implements DialogInterface.OnClickListener
{
  final LuckyWebView luckyWebView;

  CancelListener2(LuckyWebView luckyWebView)
  {
    this.luckyWebView = luckyWebView;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
