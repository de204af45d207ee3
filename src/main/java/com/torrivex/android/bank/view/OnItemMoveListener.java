package com.torrivex.android.bank.view;

/**
 * Reports an item moving from one index to another, and how many pages the drag moved.
 */
public interface OnItemMoveListener {
	public void onItemMove(int from, int to, int pagesMoved);
}
