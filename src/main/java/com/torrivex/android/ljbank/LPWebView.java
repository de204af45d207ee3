package com.torrivex.android.ljbank;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Mobile WebView component, you can visit the web page
 * 
 *
 */
public class LPWebView extends LinearLayout implements Component {    
    Context context;
    WebView webView;
    private String url = "";
    private int layoutWidth = AppUtils.scaleWidth(320);
    private int layoutHeight = AppUtils.scaleHeight(410);
    
    /**
     * Creates the component and schedules its initialization on the UI thread.
     * @param context the current Activity's context
     * @param url the url handed to the initialization task
     */
    public LPWebView(Context context, String url) {
        super(context);
        this.context = context;
        ((BaseView)this.context).runOnUiThread(new WebViewInitTask(this, url));
    }
    
    /**
     * @param context the current Activity's context
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public LPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.webView = new WebView(context);
        setupWebView();
    }
    
    public void setupWebView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                layoutWidth, layoutHeight);
        this.setLayoutParams(params);
        

        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        webView.setLayoutParams(webViewParams);
        this.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.requestFocus();
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Before 4.2 a page could reach any public method of the bridge through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new WebViewHolder(this), "demo");
        }
        
        webView.setWebViewClient(new LPWebViewClient(this));
        
        webView.setOnTouchListener(new WebViewTouchListener(this));
        
        webView.setWebChromeClient(new WebViewChromeClient(this));
    }
    
    void dismissProgressDialog(BaseView baseView) {
        if(baseView.loadingDialog != null) {
            if((baseView.loadingDialog.isShowing()) && !baseView.isFinishing()) {
                baseView.loadingDialog.dismiss();
                baseView.loadingDialog = null;
            }
        }
    }
    
    /**
     * show the web page with the given url
     * @param url url_of_the_web_page
     */
    public void loadUrl(String url) {
        if(url == null || "".equals(url.trim())) {
            return;
        }
        String newUrl = url;
        if(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            newUrl = url;
        } else {
            newUrl = "http://" + url;
        }
        webView.loadUrl(newUrl);
    }
    
    @Override
    public String getContentText() {
        return null;
    }

    @Override
    public CssStyle getCssStyle() {
        return null;
    }

    @Override
    public LPFormLayout getForm() {
        return null;
    }

    @Override
    public int getLPHeight() {
        
        return layoutHeight;
    }

    @Override
    public View getLPView() {
        
        return this;
    }

    @Override
    public int getLPWidth() {
        
        return layoutWidth;
    }

    /**
     * get the stored url of this component
     * @return the stored url
     */
    public String getUrl() {
        
        return this.url;
    }

    @Override
    public boolean isInTable() {
        
        return true;
    }

    @Override
    public void mould() {
        invalidate();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean enableExit;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                enableExit = true;
            } else {
                enableExit = super.onKeyDown(keyCode, event);
            }
        } else {
            enableExit = super.onKeyDown(keyCode, event);
        }
        return enableExit;
    }
    
    @Override
    public void releaseResource(View view) {

    }

    public void setContentText(String contentText) {

    }

    @Override
    public void setCssStyle(CssStyle cssStyle) {

    }

    @Override
    public void setEncrypt(String encrypt) {

    }

    public void setForm(LPFormLayout form) {

    }

    @Override
    public void setInTable(boolean flag) {

    }

    public void setLPHeidht(int height) {

    }

    public void setLPWidth(int width) {

    }

    /**
     * set the stored url of this component
     * @param url the url to store
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
