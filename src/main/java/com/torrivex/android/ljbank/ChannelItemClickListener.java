/*
 * Runs the same channel-opening sequence as a shortcut click, but takes the channel ID from the
 * clicked item's imageAction.
 */
package com.torrivex.android.ljbank;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final BOCMainView mainView;
	
	ChannelItemClickListener(BOCMainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int index, long id) {
		AppConfig.mode = index;
		BaseView.pageManager.clearStack();
		if (BaseView.pageManager.channelState != null) {
			BaseView.pageManager.channelState.clearStack();
		}
		BaseView.pageManager.pushDisplayable2(16, null, BitmapLoader.DEFAULT_TAG);
		// The clicked view itself must be an LPImageItem, or this cast throws.
		LPImageItem channel = (LPImageItem)view;
		BaseView.pageManager.allChannels.setCurrentId(channel.imageAction);
		LPLoginView.needsRefresh = false;
		mainView.openChannel(channel.imageAction, null);
	}
}
