package com.torrivex.android.ljbank;

import android.util.Xml;

import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * A loadable, selectable list of channels (the favourite, recent and search lists of the app
 * context; AllChannelInfo is the whole catalogue). loadChannels asks the bank server for the
 * channel list (channel null) or for the sub-channels of one channel, and the page parser adds
 * each channel of the reply with addChannel.
 */
class ChannelRepository {
	/** A range of positions in the list; the current group limits what is shown and selected. */
	static final class ChannelGroup {
		int start;
		int end;

		void setRange(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	/** The server refused or failed the list; the message is the server's (e.g. "Access denied"). */
	static final class ChannelErrorException extends RuntimeException {
		ChannelErrorException(String message) {
			super(message);
		}
	}

	final AppContext context;
	final Vector channels;
	final ChannelGroup defaultGroup;
	ChannelGroup currentGroup;
	/** Position of the current channel, -1 for none. */
	private int selected;

	ChannelRepository(AppContext context) {
		this.context = context;
		this.channels = new Vector();
		this.defaultGroup = new ChannelGroup();
		this.currentGroup = this.defaultGroup;
		this.selected = -1;
	}

	void reset() {
		synchronized (channels) {
			channels.removeAllElements();
		}
		selected = -1;
		defaultGroup.setRange(0, 0);
		currentGroup = defaultGroup;
	}

	void addChannel(Channel channel) {
		if (channel != null) {
			synchronized (channels) {
				channels.addElement(channel);
			}
		}
	}

	/**
	 * Fits the current group to the list (its end never passes the last channel) and keeps the
	 * selection inside the group.
	 */
	void updatePositions() {
		int size = channels.size();
		if (currentGroup.end <= 0 || currentGroup.end > size) {
			currentGroup.end = size;
		}
		if (currentGroup.start < 0 || currentGroup.start > currentGroup.end) {
			currentGroup.start = 0;
		}
		if (selected >= currentGroup.end || (selected >= 0 && selected < currentGroup.start)) {
			selected = currentGroup.start < currentGroup.end ? currentGroup.start : -1;
		}
	}

	void selectChannel(Channel channel) {
		selected = channels.indexOf(channel);
	}

	/**
	 * Reads the list from the server: the channel catalogue (AppConfig.collectionPath) when
	 * channelId is null, else the definition of that channel (AppConfig.channelDefPath) with its
	 * sub-channels. Runs on a task thread.
	 */
	void loadChannels(Task task, String channelId) throws EmptyResultException, SAXException {
		String url = AppConfig.baseUrl + (channelId == null ? AppConfig.collectionPath
				: AppConfig.channelDefPath + "id=" + AppUtils.urlEncode(channelId));
		String body = "sw=" + AppUtils.screenWidth + "&sh=" + AppUtils.screenHeight;
		if (context.sessionManager.sessionKey != null) {
			try {
				body = AESCipher.encrypt(body, AESCipher.sessionKey, AESCipher.sessionIv);
			} catch (Exception e) {
				AppUtils.logException(e);
			}
		}
		String reply = (String) context.httpManager.sendRequest(url, body, task, null, null);
		if (reply == null || reply.length() == 0) {
			throw new ChannelErrorException("无法获取频道列表。");
		}
		reply = context.transformString(reply);
		if (reply.indexOf("<error") != -1) {
			throw new ChannelErrorException(AppUtils.substringBetween(reply, "string=\"", 0, '"'));
		}
		reset();
		if (context.xmlHandler == null) {
			context.xmlHandler = new PageXmlHandler(context);
		}
		context.xmlHandler.setModel(1, context.sessionManager, this, null);
		Xml.parse(reply, context.xmlHandler);
		if (channels.isEmpty()) {
			throw new EmptyResultException("没有相关内容.");
		}
		updatePositions();
		if (selected < 0) {
			selected = currentGroup.start;
		}
	}

	/** Drops the channel at position; the selection stays on the same channel where it can. */
	void remove(int position) {
		if (position < 0 || position >= channels.size()) {
			return;
		}
		synchronized (channels) {
			channels.removeElementAt(position);
		}
		if (selected == position) {
			selected = -1;
		} else if (selected > position) {
			selected--;
		}
	}

	/** The selected channel, or null. */
	Channel getCurrentChannel() {
		return getChannelAt(selected);
	}

	/** Name of the selected channel ("" when none), used as the detail view's title. */
	String getTitle() {
		Channel channel = getCurrentChannel();
		return channel == null || channel.getName() == null ? "" : channel.getName();
	}

	int getSelected() {
		return selected;
	}

	void setCurrentPosition(int position) {
		selected = position >= 0 && position < channels.size() ? position : -1;
	}

	/** Selects the channel with this id; an unknown id leaves the selection as it is. */
	void setCurrentId(String channelId) {
		if (channelId == null) {
			return;
		}
		for (int i = 0, size = channels.size(); i < size; i++) {
			if (channelId.equals(((Channel) channels.elementAt(i)).getChannelId())) {
				selected = i;
				return;
			}
		}
	}

	/** Id of the selected channel, or null. */
	String getCurrentId() {
		Channel channel = getCurrentChannel();
		return channel == null ? null : channel.getChannelId();
	}

	int getChannelCount() {
		return channels.size();
	}

	Vector getChannels() {
		return channels;
	}

	Channel getChannelAt(int position) {
		return position < 0 || position >= channels.size() ? null : (Channel) channels.elementAt(position);
	}

	/** The names of the channels of the list, in order (the detail view lists them). */
	String[] getCategories() {
		String[] names = new String[channels.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Channel) channels.elementAt(i)).getName();
		}
		return names;
	}

	/** The page model of the selected channel (its page counter), or null. */
	MenuModel getMenu() {
		Channel channel = getCurrentChannel();
		return channel == null ? null : channel.counter;
	}
}
