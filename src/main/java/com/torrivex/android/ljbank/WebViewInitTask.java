/*
 * Creates a new WebView on the LPWebView's context, runs setupWebView, then loads the stored URL.
 * Setup runs after the new instance is assigned and before any page is requested.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.webkit.WebView;

class WebViewInitTask implements Runnable
{
    final
             LPWebView webView;
    final
    String pageUrl;

    WebViewInitTask(final LPWebView webView, final String pageUrl) {
        super();
        this.webView = webView;
        this.pageUrl = pageUrl;
    }
    
    @Override
    public final void run() {
        final LPWebView lpWebView = this.webView;
        final Context context = lpWebView.context;
        // Each run replaces any WebView the LPWebView held before.
        lpWebView.webView = new WebView(context);
        this.webView.setupWebView();
        AppUtils.logDebug("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&" + this.pageUrl);
        this.webView.loadUrl(this.pageUrl);
    }
}
