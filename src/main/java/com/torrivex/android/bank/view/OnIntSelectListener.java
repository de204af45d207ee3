/*
 * Callback that receives one selected int value.
 */
package com.torrivex.android.bank.view;

public interface OnIntSelectListener {
	public void onSelect(int selected);
}
