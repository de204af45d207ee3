package com.torrivex.android.ljbank;

import org.xml.sax.SAXException;

class ChannelResultCallback extends Task {
	final BaseView view;
	final ChannelController controller;
	int firstCode;
	String firstMessage;
	int secondCode;
	String secondMessage;

	ChannelResultCallback(ChannelController controller, int code, BaseView view) {
		super(code);
		this.firstCode = -1;
		this.firstMessage = null;
		this.secondCode = -1;
		this.secondMessage = null;
		this.controller = controller;
		this.view = view;
	}

	@Override
	public void execute(TaskQueue taskQueue) throws EmptyResultException, SAXException {
		String[] displayable = this.controller.app.popDisplayable2();
		if(displayable != null) {
			this.firstCode = Integer.parseInt(displayable[0]);
			this.firstMessage = displayable[1];
		}

		displayable = this.controller.app.peekDisplayable2();
		if(displayable != null) {
			this.secondCode = Integer.parseInt(displayable[0]);
			this.secondMessage = displayable[1];
		}
		else {
			this.secondCode = this.firstCode;
			this.secondMessage = this.firstMessage;
		}

		if(this.secondCode == 16) {
			if(this.secondMessage == null) {
				if(this.controller.app.allChannels.needsRefresh()) {
					this.controller.app.allChannels.loadChannels(this, null);
				}
			}
		}
		else if(this.secondCode == 17) {
			// 交换收藏与最近的频道列表
			ChannelRepository swap = this.controller.app.recentChannels;
			this.controller.app.recentChannels = this.controller.app.favoriteChannels;
			this.controller.app.favoriteChannels = swap;
			this.controller.app.favoriteChannels.reset();
			this.controller.app.favoriteChannels.loadChannels(this, this.secondMessage);
			this.controller.app.favoriteChannels.setCurrentId(this.firstMessage);
		}
	}

	@Override
	public void onFinish(TaskQueue taskQueue) {
		this.controller.app.showErrorPage(this.view, this.getErrorMessage(), true);
		super.onFinish(taskQueue);
	}

	@Override
	public void onResult(TaskQueue taskQueue) {
		if(this.secondCode == 16) {
			this.controller.app.favoriteChannels.reset();
			this.controller.app.recentChannels.reset();
			this.controller.app.showView(this.secondCode, null, this.view);
		}
		else {
			this.controller.app.showView(this.firstCode, null, this.view);
		}

		super.onResult(taskQueue);
	}
}
