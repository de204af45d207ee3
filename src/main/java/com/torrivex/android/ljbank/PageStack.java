/*
 * Holds the entries of one page, each wrapping a PoiInfo, along with a selection and a count of
 * entries whose item was loaded. Entries are matched by their getCount value rather than their
 * position: selected holds such a value, select stores an index there directly, and previous moves
 * it back one entry. attach binds the page to a FlowState and takes that state's current channel.
 */
package com.torrivex.android.ljbank;

import java.util.Vector;

public class PageStack {
	Channel channel;

	BaseView view;

	FlowState repository;

	private Vector items;

	private int selected;

	private int completed;

	private boolean selectable;

	AppContext context;

	public PageStack(AppContext host) {
		this.items = new Vector();
		this.selected = -1;
		this.completed = 0;
		this.selectable = true;
		this.context = host;
	}

	public final int count() {
		return this.items == null ? 0 : this.items.size();
	}

	/**
	 * Returns the position of the first entry whose getCount equals id, or -1.
	 */
	public final int indexOfId(int id) {
		for (int i = 0, size = (this.items == null ? 0 : this.items.size()); i < size; i++) {
			if (((PageEntry) this.items.elementAt(i)).getCount() == id) {
				return i;
			}
		}
		return -1;
	}

	public final PageEntry addItem(PoiInfo poiInfo) {
		PageEntry ie = new PageEntry(poiInfo);
		this.items.addElement(ie);
		if (poiInfo.loaded) {
			++this.completed;
		}
		return ie;
	}

	void setView(BaseView view) {
		this.view = view;
	}

	public void attach(FlowState repository) {
		this.repository = repository;
		this.channel = repository.currentChannel;
	}

	public final PageEntry getSelected() {
		if (!this.items.isEmpty()) {
			int size = count();
			for (int i = 0; i < size; ++i) {
				PageEntry ie = (PageEntry) this.items.elementAt(i);
				if (ie.getCount() == this.selected) {
					return ie;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public final PageEntry getItem(int i) {
		return this.items == null || i < 0 || this.items.size() <= i ? null
				: (PageEntry) this.items.elementAt(i);
	}

	ChannelQueue getChannelModel() {
		Channel channel = context.channelState.currentChannel;
		return channel == null ? null : channel.counter;
	}

	public void select(int index) {
		// Accepts 0 through size inclusive; any other value leaves the selection as it was.
		if (index < 0 || index > this.items.size()) {
			return;
		}
		this.selected = index;
	}

	/**
	 * Returns each entry's parent in order, or null rather than an empty array when there are no
	 * entries.
	 */
	PoiInfo[] toArray() {
		PoiInfo[] result = null;
		if (this.items != null && this.items.size() > 0) {
			result = new PoiInfo[this.items.size()];

			for (int i = 0; i < result.length; i++) {
				PageEntry ie = (PageEntry) this.items.elementAt(i);
				result[i] = ie.parent;
			}
		}
		return result;
	}

	/**
	 * Steps the selection back to the entry before the selected one and returns it; null when
	 * the first entry (or none) is selected.
	 */
	public final PageEntry previous() {
		for (int i = 1, size = count(); i < size; i++) {
			if (((PageEntry) this.items.elementAt(i)).getCount() == this.selected) {
				PageEntry entry = (PageEntry) this.items.elementAt(i - 1);
				this.selected = entry.getCount();
				return entry;
			}
		}
		return null;
	}

	int getSelectedIndex() {
		return this.selected;
	}

	/**
	 * completed is reset together with the items so the loaded count stays in step with them.
	 */
	void clearItems() {
		this.items.removeAllElements();
		this.selected = -1;
		this.completed = 0;
	}

}
