/*
 * Keeps link navigation inside the same WebView and ends the LPWebView's progress dialog once a
 * page finishes loading.
 */
package com.torrivex.android.ljbank;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LPWebViewClient extends WebViewClient
{
    final LPWebView webView;
    
    LPWebViewClient(final LPWebView webView) {
        super();
        this.webView = webView;
    }
    
    @Override
    public void onPageFinished(final WebView webView, final String s) {
        // The LPWebView's context is cast to BaseView, so it must be one.
        this.webView.dismissProgressDialog((BaseView)this.webView.context);
        super.onPageFinished(webView, s);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
        // Loads every requested URL in this WebView; returning true tells WebView the navigation
        // was handled here.
        webView.loadUrl(s);
        return true;
    }
}
