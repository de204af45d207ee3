package com.torrivex.android.ljbank;

/**
 * The object SNWebView gives its pages as "demo" (like WebViewHolder for LPWebView): it only keeps
 * a reference to the SNWebView.
 */
class WebViewHolder2 {
	final SNWebView webView;

	WebViewHolder2(final SNWebView webView) {
		super();
		this.webView = webView;
	}

	/**
	 * Runs the back step of a view on the UI thread when a web page can neither load nor go back;
	 * a null view is the screen on top (AppConfig.mainView).
	 */
	static final class BackTask implements Runnable {
		final BaseView view;

		BackTask(final BaseView view) {
			this.view = view;
		}

		@Override
		public void run() {
			BaseView target = view != null ? view : AppConfig.mainView;
			if (target != null && !target.isFinishing()) {
				target.clearTransientState();
			}
		}
	}
}
