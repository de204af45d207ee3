package com.torrivex.android.ljbank;

import java.util.HashMap;

/**
 * Bulletins the user has read. The home grid takes one from the bulletin badge for every key
 * starting with "a" (ChannelGridAdapter).
 */
final class BulletinState {
	static HashMap readMap = new HashMap();

	private BulletinState() {
	}
}
