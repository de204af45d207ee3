package com.torrivex.android.bank.view;

/**
 * Takes a drag event code (0 to 5) and a page, or a dummy value where no page applies.
 * GridAnimationListener passes 5 and -300.
 */
public interface OnSizeChangeListener {
	public void onSizeChanged(int event, int page);
}
