/*
 * Runnable that tells the callback's channel adapter its data changed, skipping a null adapter and
 * swallowing any exception it throws.
 */
package com.torrivex.android.ljbank;

class NotifyDataSetChangedTask implements Runnable {
	final BulletinChannelCallback adapter;
	
	NotifyDataSetChangedTask(BulletinChannelCallback adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		try {
			if (adapter.channels != null) {
				adapter.channels.notifyDataSetChanged();
			}
		} catch (Exception e) {
		} 		
	}
}
