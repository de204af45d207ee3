/*
 * Opens the channel tapped in a shortcut grid. It clears both page stacks, pushes displayable 16,
 * marks the channel current by its ID and asks the main view to open it. The clicked position also
 * becomes the global mode.
 */
package com.torrivex.android.ljbank;

import android.view.View;
import android.widget.AdapterView;

import com.torrivex.android.bank.adapter.ShortcutAdapter;

import java.util.List;

class ChannelAdapterClickListener implements AdapterView.OnItemClickListener {
	final BOCMainView mainView;
	
	ChannelAdapterClickListener(BOCMainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		AppConfig.mode = pos;
		BaseView.pageManager.clearStack();
		if (BaseView.pageManager.channelState != null) {
			BaseView.pageManager.channelState.clearStack();
		}
		BaseView.pageManager.pushDisplayable2(16, null, BitmapLoader.DEFAULT_TAG);
		ShortcutAdapter adapter = (ShortcutAdapter)parent.getAdapter();
		List channels = adapter.getChannels();
		// The adapter's channel list is read at the click position, so pos must fall within
		// getChannels().
		Channel channel = (Channel) channels.get(pos);
		String channelID = channel.getChannelId();
		BaseView.pageManager.allChannels.setCurrentId(channelID);
		LPLoginView.needsRefresh = false;
		mainView.openChannel(channelID, null);
	}

}
