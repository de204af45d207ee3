/*
 * Loads the channel repository for a tab in the background, then shows it. execute builds the
 * repository for allChannels' current id and replaces the favorites only when it is non-null.
 * onResult records the displayable, positions the favorites on channelId or on 0, and opens the
 * detail view. On failure onFinish clears the page stack, pushes a fixed displayable and shows an
 * error page.
 */
package com.torrivex.android.ljbank;

import org.xml.sax.SAXException;

class LoadChannelCallback extends Task {
	final int tabIndex; final String transCode; final String params;
	final String channelId;
	final BaseView view;
	final ChannelController controller;
	
	LoadChannelCallback(ChannelController controller, int pageLevel, int tabIndex, String transCode, String params,
			String channelId, BaseView view){
		super(pageLevel);
		this.controller = controller;
		this.tabIndex = tabIndex;
		this.transCode = transCode;
		this.params = params;
		this.channelId = channelId;
		this.view = view;
	}

	@Override public void execute(TaskQueue queue) throws EmptyResultException, SAXException {
		// The channelId field is not used here; it only picks the favorites position in onResult.
		ChannelRepository channelRepository = controller.loadRepository(this, BaseView.pageManager.allChannels.getCurrentId());
		if(channelRepository != null){
			BaseView.pageManager.favoriteChannels = channelRepository;
		}
	}

	@Override public void onResult(TaskQueue queue){
		BaseView.debugFlag = true;
		controller.app.pushDisplayable2(this.tabIndex, this.transCode, this.params);
		if(this.channelId != null){
			BaseView.pageManager.favoriteChannels.setCurrentId(this.channelId);
		} else {
			BaseView.pageManager.favoriteChannels.setCurrentPosition(0);
		}
		// transCode must be non-null; a case-insensitive match of "ebank_mblogin" also makes it
		// allChannels' current id.
		if (this.transCode.equalsIgnoreCase("ebank_mblogin")) {
			BaseView.pageManager.allChannels.setCurrentId(this.transCode);
		}
		BaseView.pageManager.gotoDetailView(this.view, false, true, false, false, 0, true);
		super.onResult(queue);
	}

	@Override public void onFinish(TaskQueue queue){
		BaseView.debugFlag = true;
		BaseView.pageManager.clearStack();
		BaseView.pageManager.pushDisplayable2(16, null, BitmapLoader.DEFAULT_TAG);
		BaseView.pageManager.showErrorPage(view, getErrorMessage(), true);
		super.onFinish(queue);
	}
}
