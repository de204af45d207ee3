/*
 * Chrome client whose window, progress and title callbacks run the default handling, with page
 * titles also used to detect error pages on older platforms.
 */
package com.torrivex.android.ljbank;

import android.os.Build;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChromeClient extends WebChromeClient
{
  final LuckyWebView luckyWebView;

  ChromeClient(LuckyWebView luckyWebView)
  {
    this.luckyWebView = luckyWebView;
  }
  
  @Override
  public void onCloseWindow(WebView view)
  {
    super.onCloseWindow(view);
  }
  
  @Override
  public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
  {
    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
  }
  
  @Override
  public void onProgressChanged(WebView view, int newProgress)
  {
    super.onProgressChanged(view, newProgress);
  }
  
  @Override
  public void onReceivedTitle(WebView view, String title)
  {
    super.onReceivedTitle(view, title);
    // Before API 23 there is no onReceivedHttpError, so a title containing "404", "500" or "Error"
    // (case-sensitive) serves as the error signal and opens the retry dialog for the owner's url.
    if ((Build.VERSION.SDK_INT < 23) && ((title.contains("404")) || (title.contains("500")) || (title.contains("Error"))))
    {
      AppUtils.logDebug("onReceivedTitle  title=" + title);
      this.luckyWebView.showRetryDialog(this.luckyWebView.url);
    }
  }
}
