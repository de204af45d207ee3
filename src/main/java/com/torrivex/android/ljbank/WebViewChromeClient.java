/*
 * Each override only calls super, so behaviour matches a plain WebChromeClient. In particular
 * onCreateWindow returns the default false, so a page's request for a new window opens nothing.
 * The LPWebView given at construction is kept in a field.
 */
package com.torrivex.android.ljbank;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient
{
    final LPWebView webView;
    
    WebViewChromeClient(final LPWebView webView) {
        super();
        this.webView = webView;
    }
    
    @Override
    public void onCloseWindow(final WebView webView) {
        super.onCloseWindow(webView);
    }
    
    @Override
    public boolean onCreateWindow(final WebView webView, final boolean b, final boolean b2, final Message message) {
        return super.onCreateWindow(webView, b, b2, message);
    }
    
    @Override
    public void onProgressChanged(final WebView webView, final int n) {
        super.onProgressChanged(webView, n);
    }
}
