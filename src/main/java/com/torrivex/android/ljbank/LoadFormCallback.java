/*
 * Loads a form page as a queued task. execute sends the request, transforms the reply only for a
 * secure current channel and cuts out an embedded reminder form. It then parses the rest with
 * handler mode 4 and pushes the entry. onResult pops that entry, parses its description into the
 * detail view and dismisses the dialog; onFinish shows the error.
 */
package com.torrivex.android.ljbank;

import android.util.Xml;

import org.xml.sax.SAXException;

class LoadFormCallback extends Task {
	final String pageUrl, params;
	final BaseView view;
	final BOCDetailView detailView;
	final ChannelController controller;

	LoadFormCallback(ChannelController controller, int pageLevel, String pageUrl, String params,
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
		// currentChannel must be non-null here, or this throws before any parsing.
		if (controller.app.channelState.currentChannel.secure) {
			channelUrl = controller.app.transformString(channelUrl);
		}

		if (BaseView.pageManager.xmlHandler == null) {
			BaseView.pageManager.xmlHandler = new PageXmlHandler(BaseView.pageManager);
		}
		// A reply with a form and the marker text has its table up to "</form>" stored in
		// LPCalendarView.valueText, and the form is cut from the reply: "A<form>B<table
		// name=x>C</form>D" stores "<table name=x>C</form>" and leaves "AD". The 7 is the length
		// of "</form>". "<table name=" must occur before "</form>" or substring throws.
		if (channelUrl != null && channelUrl.contains("<form") && channelUrl.contains("新增提醒")) {
			LPCalendarView.valueText = channelUrl.substring(channelUrl.indexOf("<table name="),
					channelUrl.indexOf("</form>"))
					+ "</form>";
			channelUrl = channelUrl.substring(0, channelUrl.indexOf("<form"))
					+ channelUrl.substring(channelUrl.indexOf("</form>") + 7, channelUrl.length());
		}
		BaseView.pageManager.xmlHandler.setup(4, view);
		Xml.parse(channelUrl, BaseView.pageManager.xmlHandler);
		controller.app.channelState.pushPoi(BaseView.pageManager.xmlHandler.getEntry());
		AppUtils.logDebug("BOCChannelEntity====852+++pushActionPoi内容：" + BaseView.pageManager.xmlHandler.getEntry().description);
	}

	@Override
	public void onResult(TaskQueue queue) {
		// Pops the entry execute pushed; if execute failed before pushing, this would take another
		// entry off the stack.
		PoiInfo poi = (PoiInfo) controller.app.channelState.popPoi();
		String content = poi.description;
		AppUtils.logDebug("BOCChannelEntity====858+++popActionPoi()内容：" + content);
		AppUtils.parseXmlResponse(content, detailView);	

		Task.dismissDialog(view);
		super.onResult(queue);
	}

	@Override
	public void onFinish(TaskQueue queue) {
		String message = getErrorMessage();
		AppUtils.logDebug("BOCChannelEntity====942+++onfailure内容：" + message);
		controller.app.showError(detailView, getErrorMessage(), 17, true);

		super.onFinish(queue);
	}
}
