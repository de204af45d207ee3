/*
 * Caches one row's icon, title, arrow and checkbox views so recycled rows skip findViewById; also
 * keeps its adapter.
 */
package com.torrivex.android.bank.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ChannelViewHolder {
	ImageView icon;
	TextView title;
	ImageView arrow;
	CheckBox checkBox;
	final ChannelAdapter adapter;
	
	ChannelViewHolder(ChannelAdapter adapter){
		this.adapter=adapter;
	}
}
