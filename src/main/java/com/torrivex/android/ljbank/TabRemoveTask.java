/*
 * Removes the child at index from the tab bar's current content layout; index must be a valid
 * child position.
 */
package com.torrivex.android.ljbank;

class TabRemoveTask implements Runnable {
	TabRemoveTask(LPTabBar bar, int index) {
		this.bar = bar;
		this.index = index;
	}

	final LPTabBar bar;
	final int index;

	@Override
	public void run() {
		bar.contentLayout.removeViewAt(index);
	}
}
