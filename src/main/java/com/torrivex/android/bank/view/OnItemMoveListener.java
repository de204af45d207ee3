package com.torrivex.android.bank.view;

/**
 * Reports an item moving from one index to another, together with a horizontal offset.
 */
public interface OnItemMoveListener {
	public void onItemMove(int from, int to, int offsetX);
}
