package com.torrivex.android.ljbank;

/**
 * The page model of a channel: type 1 is a list channel, whose single page is shown directly
 * (BOCDetailView). Channel.counter (a ChannelQueue) is the model of each channel; Channel keeps
 * type equal to its getTypeCode().
 */
class MenuModel {
	/** The channel's type code (Channel.getTypeCode). */
	int type;
}
