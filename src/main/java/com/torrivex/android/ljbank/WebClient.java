/*
 * Web view client that keeps all navigation inside the same view and closes the loading dialog
 * when a page finishes. It also opens a retry dialog for the owner's url when a page fails with a
 * connection error or an HTTP 404 or 500.
 */
package com.torrivex.android.ljbank;

import android.annotation.TargetApi;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebClient extends WebViewClient
{
  final LuckyWebView luckyWebView;

  WebClient(LuckyWebView luckyWebView)
  {
    this.luckyWebView = luckyWebView;
  }
  
  @Override
  public void onPageFinished(WebView view, String url)
  {
    // The owner's context must be a BaseView, or this cast throws.
    this.luckyWebView.dismissDialog((BaseView) this.luckyWebView.context);
    super.onPageFinished(view, url);
  }
  
  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
    // Only host lookup, connection and timeout failures prompt a retry, and the retry reloads
    // luckyWebView.url rather than failingUrl.
    if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP) || (errorCode == WebViewClient.ERROR_CONNECT) || (errorCode == WebViewClient.ERROR_TIMEOUT))
    {
      AppUtils.logDebug("onReceivedError  errorCode=" + String.valueOf(errorCode));
      this.luckyWebView.showRetryDialog(this.luckyWebView.url);
    }
  }
  
  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
  {
    // The default implementation forwards main-frame errors to the older overload above, which
    // keeps that retry check working on newer platforms.
    super.onReceivedError(view, request, error);
  }
  
  @Override
  @TargetApi(23)
  public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
  {
    super.onReceivedHttpError(view, request, errorResponse);
    int statusCode = errorResponse.getStatusCode();
    if ((404 == statusCode) || (500 == statusCode))
    {
      AppUtils.logDebug("onReceivedHttpError  statusCode=" + String.valueOf(statusCode));
      this.luckyWebView.showRetryDialog(this.luckyWebView.url);
    }
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Loading the url here and returning true keeps links in this view instead of passing them to
    // another app.
    view.loadUrl(url);
    return true;
  }
}
