/*
 * Dialog button handler that loads the owner's stored url again in the owner's current WebView.
 */
package com.torrivex.android.ljbank;

import android.content.DialogInterface;

class RetryListener
  implements DialogInterface.OnClickListener
{
  final LuckyWebView luckyWebView;

  RetryListener(LuckyWebView luckyWebView)
  {
    this.luckyWebView = luckyWebView;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.luckyWebView.webView.loadUrl(this.luckyWebView.url);
  }
}
