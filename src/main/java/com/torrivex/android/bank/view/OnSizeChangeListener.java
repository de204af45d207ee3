package com.torrivex.android.bank.view;

/**
 * Takes a width and height pair. GridAnimationListener passes 5 and -300, so values need not be
 * sizes.
 */
public interface OnSizeChangeListener {
	public void onSizeChanged(int w, int h);
}
