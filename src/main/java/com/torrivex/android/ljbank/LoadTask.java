/*
 * Runnable that gives the owner a new WebView on its context, initializes it, and only then loads
 * the owner's current url.
 */
package com.torrivex.android.ljbank;

import android.webkit.WebView;

class LoadTask
  implements Runnable
{
  final LuckyWebView luckyWebView;

  LoadTask(LuckyWebView luckyWebView)
  {
    this.luckyWebView = luckyWebView;
  }
  
  @Override
  public void run()
  {
	  this.luckyWebView.webView = new WebView(this.luckyWebView.context);
	  this.luckyWebView.initWebView();
	  AppUtils.logDebug("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&" + this.luckyWebView.url);
	  this.luckyWebView.loadUrl(this.luckyWebView.url);
	  
  }
}
