/*
 * Embeds a WebView as a fixed-size Component whose size comes from AppUtils scaling of 320 by 410.
 * The url constructor queues a LoadTask on its BaseView's UI thread. initWebView adds the web
 * view, which must already be assigned, then enables JavaScript, turns off caching, picks a user
 * agent and attaches client, touch and chrome listeners that receive this view. The back key steps
 * back through web history before default handling.
 */
package com.torrivex.android.ljbank;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Locale;

public class LuckyWebView extends LinearLayout implements Component {

	WebView webView;
	String url="";
	private int lpWidth = AppUtils.scaleWidth(320);
	private int lpHeight = AppUtils.scaleHeight(410);
	Context context;
	
	/**
	 * This constructor leaves context null and url empty; only the url constructor sets them.
	 */
	public LuckyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LuckyWebView(Context context, String url) {
		super(context);
		this.context = context;
		this.url = url;
        ((BaseView) this.context).runOnUiThread(new LoadTask(this));
	}
	void dismissDialog(BaseView activity) {
		// Dismisses only a dialog still showing while the activity is not finishing, then drops
		// the reference so the dialog is not dismissed twice.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing() && !activity.isFinishing()) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
	final void showRetryDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
	    builder.setTitle("诶呦").setMessage("网页跑丢了，请再次尝试！") 
	           .setNegativeButton("取消",
	        		   new CancelListener2(this)) 
	           .setPositiveButton("再次尝试", 
	        		   new RetryListener(this));
	    builder.show(); 
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		this.setLayoutParams(new LinearLayout.LayoutParams(lpWidth, lpHeight));
		
		// -1 is MATCH_PARENT for both sides, and with weight 1 the web view fills this layout.
		webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1f));
		this.addView(webView);

		// Enable JavaScript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		String brand = Build.BRAND;
		String model = Build.MODEL;
		// Two specific brand and model combinations, the first also requiring a 1080 by 1920
		// screen, get one user agent string; every other device gets the other.
		if (brand != null && brand.toLowerCase(Locale.getDefault()).contains("meizu") && model != null && model.toLowerCase().equals("m3x") && AppUtils.screenHeight == 1920 && AppUtils.screenWidth == 1080) { //魅族M3X
			settings.setUserAgentString("LoginBank-APPM");; 
		} else if (brand != null && brand.toLowerCase(Locale.getDefault()).contains("huawei") && model != null && model.toLowerCase(Locale.getDefault()).contains("clt-al01")) {
			settings.setUserAgentString("LoginBank-APPM");; 
		} else {
			settings.setUserAgentString("LoginBank-APP");
		}
		this.requestFocus();
		// 设置缩放
		settings.setSupportZoom(true); // 设置是否可缩放
		settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		settings.setLoadWithOverviewMode(true);
		
		webView.setWebViewClient(new WebClient(this));
		webView.setOnTouchListener(new TouchListener(this));
        webView.setWebChromeClient(new ChromeClient(this));  
		
	}


	/*
	 * 加载网页 @param url 网址
	 */
	public void loadUrl(String url) {
		if (url == null || "".equals(url.trim())) {
			return;
		}
		if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
			url ="http://" + url;
		}
		webView.loadUrl(url);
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
		return lpHeight;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public int getLPWidth() {
		return lpWidth;
	}

	public String getUrl() {
		return url;
	}
	@Override
	public boolean isInTable() {
		return true;
	}

	@Override
	public void mould() {
		// The size is fixed at construction, so moulding only requests a redraw.
		this.invalidate();
	}

    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean preInvoke = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            // Returns true after going back so the key is consumed; with no history left, default
            // handling decides.
            if (webView.canGoBack()) {
            	webView.goBack();
            	preInvoke = true;
            } else {
            	preInvoke = super.onKeyDown(keyCode, event);;
            }
        } else {
        	preInvoke = super.onKeyDown(keyCode, event);
        }
        return preInvoke;
    }
	/*********************不支持*************************/
	@Override
	public void releaseResource(View view) {
	}

	public void setContentText(String unused) {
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
	public void setInTable(boolean inTable) {
	}

	public void setLPHeidht(int lpHeight) {
	}

	public void setLPWidth(int lpWidth) {
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
