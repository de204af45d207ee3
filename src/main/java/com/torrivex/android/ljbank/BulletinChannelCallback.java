package com.torrivex.android.ljbank;

/**
 * Finds the ebank_bulletins channel and sets its section to the unread count fetched from
 * bulletinsUrl.
 */
class BulletinChannelCallback extends Task {
	final ChannelGridAdapter channels;	
	final BOCMainView mainView;
	
	BulletinChannelCallback(BOCMainView mainView, int index, ChannelGridAdapter channels) {
		super(index);
		this.mainView = mainView;
		this.channels = channels;
	}
	
	@Override
	public void execute(TaskQueue queue) {
		try {
			// Stops at the first match. With no match, lastSelectedIndex keeps its previous value.
			for (int i = 0; i < channels.channels.size(); i++) {
				if (channels.channels.elementAt(i) != null && ("ebank_bulletins").equals(((Channel)channels.channels.elementAt(i)).getChannelId())) {
					mainView.lastSelectedIndex = i;
					break;
				}
			}
			if (mainView.lastSelectedIndex > -1) {
				String unreadValue = "";	
				String getUnreadUnl = AppConfig.bulletinsUrl;
				unreadValue = (String)BaseView.pageManager.httpManager.sendRequest(getUnreadUnl, "", this, null, null);
				if (mainView.lastSelectedIndex != -1 && unreadValue != null && !"".equals(unreadValue)) {	
					// Integer.valueOf throws on non-numeric text. The empty catch then leaves the
					// counts unchanged and skips clearing formValues.
					int bulletinNumber = Integer.valueOf(unreadValue);			
					AppUtils.bulletinCount = bulletinNumber;
					// The index found above is applied to firstTypeChannels or channelList,
					// depending on which tab is selected.
					if (AppUtils.firstTypeSelected) {
						mainView.firstTypeChannels.get(mainView.lastSelectedIndex).setSection(bulletinNumber + "");
					} else {
						((Channel)BOCMainView.channelList.get(mainView.lastSelectedIndex)).setSection(bulletinNumber + "");
					}
				}	
				PageXmlHandler.formValues.clear();
			}
		} catch (Exception e) {
		}			
		return;
	}

	@Override
	public void onResult(TaskQueue queue) {
		// The adapter refresh is posted to the UI thread.
		mainView.runOnUiThread(new NotifyDataSetChangedTask(this));
		super.onResult(queue);
	}
	
	@Override
	public void onFinish(TaskQueue queue) {
		super.onFinish(queue);
	}
}
