/*
 * On every touch it asks the LPWebView's parents not to intercept the gesture, so enclosing scroll
 * containers leave it to the web content.
 */
package com.torrivex.android.ljbank;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener
{
    final LPWebView webView;
    
    WebViewTouchListener(final LPWebView webView) {
        super();
        this.webView = webView;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.webView.requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
