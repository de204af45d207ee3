/*
 * Loads a page from the login screen as a queued task. execute sends the request and transforms
 * the reply; login views always transform, other views only on a secure channel. It may push the
 * login view's detailInfo before parsing and the parsed entry after. onResult marks LPLoginView
 * for refresh, ends the session and passes the top stack entry to handleLoginResponse; onFinish
 * shows the error on the login view.
 */
package com.torrivex.android.ljbank;

import android.util.Xml;

import org.xml.sax.SAXException;

class LoadLoginLinkCallback extends Task {
	final String pageUrl, params;
	final BaseView view;
	/**
	 * The same object as view, cast by the caller to LPLoginView.
	 */
	final LPLoginView loginView;
	final ChannelController controller;

	LoadLoginLinkCallback(ChannelController controller, int pageLevel, String pageUrl,
			String params, BaseView view, LPLoginView loginView) {
		super(pageLevel);
		this.controller = controller;
		this.pageUrl = pageUrl;
		this.params = params;
		this.view = view;
		this.loginView = loginView;
	}

	@Override
	public void execute(TaskQueue queue) throws SAXException {
		String channelUrl = (String) controller.app.httpManager.sendRequest(this.pageUrl, this.params, this, null, null);
		if (view instanceof LPLoginView) {
			channelUrl = controller.app.transformString(channelUrl);
		} else if (controller.app.channelState.currentChannel.secure) {
			channelUrl = controller.app.transformString(channelUrl);
		}

		AppUtils.logDebug("###################  loadLinkContent().reply : " + channelUrl);
		// Any pending action other than 1 first pushes the login view's own detailInfo.
		if (loginView.pendingAction != 1) {
			controller.app.channelState.pushPoi(loginView.detailInfo);
		}
		if (BaseView.pageManager.xmlHandler == null) {
			BaseView.pageManager.xmlHandler = new PageXmlHandler(BaseView.pageManager);
		}
		BaseView.pageManager.xmlHandler.setup(4, view);
		Xml.parse(channelUrl, BaseView.pageManager.xmlHandler);
		PoiInfo detailInfo = loginView.detailInfo;
		// detailInfo and its description must be non-null. When the description contains "dycode"
		// the parsed entry is not pushed, so onResult shows whatever is on top, for example the
		// detailInfo pushed above.
		if(detailInfo.description.indexOf("dycode")==-1){
			controller.app.channelState.pushPoi(BaseView.pageManager.xmlHandler.getEntry());
		}
	}

	@Override
	public void onResult(TaskQueue queue) {
		LPLoginView.needsRefresh = true;
		loginView.refreshUi();
		loginView.sessionActive = false;
		loginView.handleLoginResponse((PoiInfo) controller.app.channelState.peekPoi());

		AppUtils.refreshOnUiThread(loginView);
		super.onResult(queue);
	}

	@Override
	public void onFinish(TaskQueue queue) {
		controller.app.showError(loginView, getErrorMessage(), 17, true);
		super.onFinish(queue);
	}
}
