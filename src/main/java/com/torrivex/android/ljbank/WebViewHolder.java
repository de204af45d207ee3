package com.torrivex.android.ljbank;

/**
 * Holds one fixed reference to an LPWebView.
 */
class WebViewHolder
{
    final LPWebView webView;
    
    WebViewHolder(final LPWebView webView) {
        super();
        this.webView = webView;
    }
}
