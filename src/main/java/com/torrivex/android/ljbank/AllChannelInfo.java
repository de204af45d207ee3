package com.torrivex.android.ljbank;

/**
 * The whole channel catalogue of the session. It is filled from the identity the server sends
 * after the key exchange or a login (PageXmlHandler mode 1 adds the channels, then refresh()), or
 * reloaded with loadChannels(task, null).
 */
class AllChannelInfo extends ChannelRepository {
	/** Set by refresh() once a list has been read. */
	private boolean loaded;

	AllChannelInfo(AppContext context) {
		super(context);
	}

	@Override
	void reset() {
		super.reset();
		loaded = false;
	}

	/** A list was read: the channels are placed and the list counts as current. */
	void refresh() {
		updatePositions();
		loaded = true;
	}

	/** True while no list has been read since the last reset. */
	boolean needsRefresh() {
		return !loaded || getChannelCount() == 0;
	}

	/** The channel with this id (or, failing that, this shortcut); null when there is none. */
	Channel findChannel(String channelId) {
		if (channelId == null) {
			return null;
		}
		for (int i = 0, size = getChannelCount(); i < size; i++) {
			Channel channel = getChannelAt(i);
			if (channelId.equals(channel.getChannelId())) {
				return channel;
			}
		}
		for (int i = 0, size = getChannelCount(); i < size; i++) {
			Channel channel = getChannelAt(i);
			if (channelId.equals(channel.shortcut)) {
				return channel;
			}
		}
		return null;
	}
}
