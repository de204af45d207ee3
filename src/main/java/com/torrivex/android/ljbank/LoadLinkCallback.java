/*
 * Follows a link from the detail view as a queued task. execute sends the request and transforms
 * the reply when the channel is secure and the reply does not already start with "<". It then
 * parses the reply with handler mode 4 and pushes the entry. onResult shows the entry without
 * removing it, ends the view's session and sets AppUtils.linkLoaded; onFinish shows the error.
 */
package com.torrivex.android.ljbank;

import android.util.Xml;

import org.xml.sax.SAXException;

class LoadLinkCallback extends Task {
	final String pageUrl, params;
	final BaseView view;
	final BOCDetailView detailView;
	final ChannelController controller;

	LoadLinkCallback(ChannelController controller, int pageLevel, String pageUrl, String params,
			BaseView view, BOCDetailView detailView) {
		super(pageLevel);
		this.controller = controller;
		this.pageUrl = pageUrl;
		this.params = params;
		this.view = view;
		this.detailView = detailView;
	}

	@Override
	public void execute(TaskQueue queue) throws SAXException {
		String channelUrl = (String) controller.app.httpManager.sendRequest(this.pageUrl, this.params, this, null, null);
		AppUtils.logDebug("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@" + channelUrl);
		// A reply that already begins with a tag is parsed as received even on a secure channel;
		// channelUrl must be non-null for startsWith.
		if (controller.app.channelState.currentChannel.secure && !(channelUrl.startsWith("<"))) {
			channelUrl = controller.app.transformString(channelUrl);
		}

		AppUtils.logDebug("###################  loadLinkContent().reply : " + channelUrl);
		if (BaseView.pageManager.xmlHandler == null) {
			BaseView.pageManager.xmlHandler = new PageXmlHandler(BaseView.pageManager);
		}
		BaseView.pageManager.xmlHandler.setup(4, view);
		Xml.parse(channelUrl, BaseView.pageManager.xmlHandler);
		controller.app.channelState.pushPoi(BaseView.pageManager.xmlHandler.getEntry());
	}

	@Override
	public void onResult(TaskQueue queue) {
		detailView.refreshUi();
		detailView.sessionActive = false;
		// peekPoi leaves the entry on the stack, so later code can still read it.
		detailView.showResult((PoiInfo) controller.app.channelState.peekPoi());

		AppUtils.refreshOnUiThread(detailView);
		AppUtils.linkLoaded = true;
		super.onResult(queue);
	}

	@Override
	public void onFinish(TaskQueue queue) {
		controller.app.showError(detailView, getErrorMessage(), 17, true);
		super.onFinish(queue);
	}
}
