/*
 * Flips the selected flag of the Channel at a fixed position in the adapter's Vector when a row's
 * checkbox is clicked. The clicked view itself is never read.
 */
package com.torrivex.android.bank.adapter;

import android.view.View;

import com.torrivex.android.ljbank.Channel;

class ChannelCheckListener implements View.OnClickListener {
	final ChannelAdapter adapter;
	private int position;

	public ChannelCheckListener(ChannelAdapter adapter, int position) {
		this.adapter=adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		((Channel) adapter.channels.elementAt(this.position)).setSelected(!((Channel) adapter.channels.elementAt(this.position))
				.isSelected());
	}
}
