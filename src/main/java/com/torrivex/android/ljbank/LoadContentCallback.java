/*
 * Fetches a page for the detail view as a queued task. execute gets the reply through fetchText
 * when no page url is given and through sendRequest otherwise, transforms it in every case, parses
 * it with handler mode 4 and pushes the resulting entry onto the channel state. onResult pops that
 * entry and shows it, so push and pop balance. onFinish shows the error message.
 */
package com.torrivex.android.ljbank;

import android.util.Xml;

import org.xml.sax.SAXException;

class LoadContentCallback extends Task {
	final String pageUrl, params;
	final BaseView view;
	final BOCDetailView detailView;
	final ChannelController controller;

	LoadContentCallback(ChannelController controller, int pageLevel, String pageUrl, String params,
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
		// With pageUrl null only params is sent; otherwise params is the first argument and
		// pageUrl the second.
		String channelUrl = (this.pageUrl == null)
				? controller.app.httpManager.fetchText(this.params, this)
				: (String) controller.app.httpManager.sendRequest(this.params, this.pageUrl, this, null, null);
		channelUrl = controller.app.transformString(channelUrl);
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
		// popPoi removes the entry pushed in execute, unlike LoadLinkCallback, which only peeks.
		detailView.showResult((PoiInfo) controller.app.channelState.popPoi());

		AppUtils.refreshOnUiThread(detailView);
		super.onResult(queue);
	}

	@Override
	public void onFinish(TaskQueue queue) {
		controller.app.showError(view, getErrorMessage(), 17, true);
		super.onFinish(queue);
	}
}
