/*
 * Hosts a WebView, sized to a fixed scaled 320 by 410, that loads a page given at construction.
 * The URL constructor posts a WebLoadTask through runOnUiThread on the BaseView activity, so the
 * context must be a BaseView. That task calls displayTask on the page manager's task queue,
 * creates the WebView, configures it in setupWebView and loads the address. The page client
 * dismisses the activity's loading dialog when a page finishes, and on an error it shows a toast
 * and steps back. The back key walks the WebView history before falling through.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SNWebView extends LinearLayout implements Component {
	WebView webView;
	Context context;
	private int width = AppUtils.scaleWidth(320);
	private int height = AppUtils.scaleHeight(410);
	private String url="";
	public SNWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	/**
	 * context is assigned only here; the AttributeSet constructor leaves both context and webView
	 * null.
	 */
	public SNWebView(Context context, String url) {
		super(context);
		this.context=context;
		((BaseView)this.context).runOnUiThread(new WebLoadTask(this, url));

	}
	private void dismissDialog(BaseView loginBank) {
		// Dismisses only when a dialog exists, is showing and the activity is not finishing.
		// Clearing the field afterwards makes later calls, one per finished page, do nothing.
		if (loginBank.loadingDialog != null
				&& loginBank.loadingDialog.isShowing()
				&& !loginBank.isFinishing()) {
			loginBank.loadingDialog.dismiss();
			loginBank.loadingDialog = null;
		}
	}
	public void setupWebView() {
		// Must run after webView is assigned, as WebLoadTask does; the WebView then fills this
		// layout with weight 1.
		this.setLayoutParams(new LayoutParams(width, height));
		webView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1));
		this.addView(webView);
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebSettings.setAllowFileAccessFromFileURLs(false);
			mWebSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		mWebSettings.setUserAgentString("LoginBank-APP");
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		requestFocus();
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		// Before 4.2 a page could reach any public method of the bridge through reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new WebViewHolder2(this), "demo");
		}
		webView.setWebViewClient(new WebPageClient(this));
		webView.setOnTouchListener(new WebTouchListener(this));
		webView.setWebChromeClient(new WebChromeHandler(this));
	}
	// *************************Web加载任务与事件处置
	class WebPageClient extends WebViewClient {
		SNWebView snView;

		public WebPageClient(SNWebView webView) {
			this.snView = webView;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in the same WebView and returning true keeps every link navigation
			// inside this view.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(context, MESSAGE.web_cannot_open_err, Toast.LENGTH_SHORT)
					.show();
			// With history, the previous page replaces the failed one; with none, a BackTask runs
			// on the UI thread instead.
			if (view.canGoBack())
				view.goBack();
			else {
				((BaseView) context)
						.runOnUiThread(new WebViewHolder2.BackTask(null));
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dismissDialog((BaseView)context);
		}
	}

	/**
	 * 加载网页任务
	 */
	class WebLoadTask implements Runnable {
		SNWebView snView;
		String url;

		public WebLoadTask(SNWebView webView, String url) {
			this.snView = webView;
			this.url = url;

		}
		public void run() {
			BaseView.pageManager.taskQueue.displayTask((BaseView) context, null, true);
			snView.webView = new WebView(context);
			snView.setupWebView();
			snView.loadPage(this.url);
		}
	}

	public void loadPage(String url) {
		// Null or blank URLs are ignored. The scheme test lowercases first, so an uppercase HTTPS
		// scheme is kept as given, while an address with no scheme or any other scheme gets the
		// http scheme prepended.
		if (url == null || "".equals(url.trim()))
			return;
		String address = url;
		if (!url.toLowerCase().startsWith("http://")
				&& !url.toLowerCase().startsWith("https://"))
			address = "http://" + url;
		webView.loadUrl(address);
	}

	class WebTouchListener implements OnTouchListener {
		private SNWebView snView;
		public WebTouchListener(SNWebView webView) {
			this.snView = webView;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}

	class WebChromeHandler extends WebChromeClient {
		private SNWebView snView;
		public WebChromeHandler(SNWebView snView) {
			this.snView = snView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves one step in the WebView history and consumes the key. With no history, or for
		// any other key, LinearLayout's default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else
				return super.onKeyDown(keyCode, event);
		} else
			return super.onKeyDown(keyCode, event);
	}

	
	public void setForm(LPFormLayout form) {
		
	}

	@Override
	public void setCssStyle(CssStyle style) {

	}

	@Override
	public CssStyle getCssStyle() {
		return null;
	}

	@Override
	public void setInTable(boolean inTable) {

	}

	@Override
	public boolean isInTable() {
		return true;
	}

	public void setContentText(String text) {

	}

	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public int getLPHeight() {
		return height;
	}

	@Override
	public int getLPWidth() {
		return width;
	}
	/**
	 * Only stored and returned; the page that is loaded comes from the constructor argument.
	 */
	public void setUrl(String url) {
		this.url=url;
		
	}
	public String getUrl() {
		return url;
	}
	public void setLPHeidht(int height) {

	}

	public void setLPWidth(int width) {

	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public void setEncrypt(String encrypt) {
		
	}
	public void mould() {
		invalidate();
	}
	@Override
	public void releaseResource(View view) {
		
	}
}
