/*
 * Passes each index chosen in an int selection widget to the main view's onPointChanged.
 */
package com.torrivex.android.ljbank;

import com.torrivex.android.bank.view.OnIntSelectListener;

class IndexChangeListener implements OnIntSelectListener {
	final BOCMainView mainView;
	
	IndexChangeListener(BOCMainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void onSelect(int position) {
		mainView.onPointChanged(position);
	}
}
