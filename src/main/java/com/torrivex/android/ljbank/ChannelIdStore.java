/*
 * Stores one channel ID per key suffix through the PreferenceDb read and save methods. The stored
 * value is the key followed by the ID, so readChannelId cuts the key's length off the front. For
 * example, with suffix "A" and ID "42", the key "CHANNEL_IDA" holds "CHANNEL_IDA42", and reading
 * it returns "42". A missing, empty or blank value comes back as null, a null or empty ID is not
 * written, and exceptions are logged rather than thrown.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;

class ChannelIdStore extends PreferenceDb {
	
	private String storageKey;
	private final String keyPrefix = "CHANNEL_ID";

	ChannelIdStore(Activity activity, String prefsName) {
		super(activity, prefsName);
	}
	
	String readChannelId(String keySuffix) {
		String strChannelId = null;
		try {
			storageKey = keyPrefix + keySuffix;
			String strChannelIdStored = read(storageKey);
			if ((strChannelIdStored == null)
					|| (strChannelIdStored.equalsIgnoreCase(""))) {
				return strChannelId;
			}
			strChannelId = strChannelIdStored.substring(storageKey.length())
					.trim();
			if (strChannelId.equals("")) {
				strChannelId = null;
			}
		} catch (Exception exception) {
			AppUtils.logException(exception);
		}
		return strChannelId;
	}
	
	void writeChannelId(String keySuffix, String channelId) {
		try {
			if ((channelId != null) && !channelId.equals("")) {
				String strChannelIdContent = keyPrefix + keySuffix + channelId;
				storageKey = keyPrefix + keySuffix;
				byte[] channelIdContentBytes = strChannelIdContent.getBytes("UTF-8");
				strChannelIdContent = new String(channelIdContentBytes);
				save(storageKey, strChannelIdContent);
			}
			return;
		} catch (Exception exception) {
			AppUtils.logException(exception);
		}
	}
}
