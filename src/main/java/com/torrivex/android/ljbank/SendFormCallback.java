/*
 * Submits a form as a queued task. execute sends the request, transforms the reply for a secure
 * channel and passes it to ChannelController.handleChannelReply, keeping its result in success.
 * onResult then opens the detail view along one of two paths chosen by success, and onFinish shows
 * the error.
 */
package com.torrivex.android.ljbank;

class SendFormCallback extends Task {
	final String pageUrl, params;
	final BaseView view;
	final BOCDetailView detailView;
	final ChannelController controller;
	/**
	 * Written by execute and read in onResult; it stays false if execute fails.
	 */
	boolean success = false;

	SendFormCallback(ChannelController controller, int pageLevel, String pageUrl, String params,
			BOCDetailView detailView, BaseView view) {
		super(pageLevel);
		this.controller = controller;
		this.pageUrl = pageUrl;
		this.params = params;
		this.detailView = detailView;
		this.view = view;
	}

	@Override
	public void execute(TaskQueue queue) {
		String channelUrl = (String) controller.app.httpManager.sendRequest(this.pageUrl, this.params, this, null, null);
		if (controller.app.channelState.currentChannel.secure) {
			channelUrl = controller.app.transformString(channelUrl);
		}
		AppUtils.logDebug("###################  sendForm().reply : " + channelUrl);
		Channel currentChannel = controller.app.allChannels.getCurrentChannel();
		success = controller.handleChannelReply(currentChannel, channelUrl, detailView);
	}

	@Override
	public void onResult(TaskQueue queue) {
		detailView.isAddChannelHistory = true;
		// When the search results became the favorites, auto-login is turned off and the detail
		// view opens with mode 0; otherwise mode 2 is used.
		if (success) {
			controller.app.autoLogin = false;
			controller.app.gotoDetailView(view, false, success, true, true, 0, false);
		} else {
			controller.app.gotoDetailView(view, false, success, true, false, 2, false);
		}
		super.onResult(queue);
	}

	@Override
	public void onFinish(TaskQueue queue) {
		controller.app.showError(view, getErrorMessage(), 17, true);
		super.onFinish(queue);
	}
}
