package com.torrivex.android.ljbank;

class SelectRefresher implements Runnable {
	final PageXmlHandler owner;
	final LPSelect select;

	SelectRefresher(PageXmlHandler ph, LPSelect select) {
		this.owner = ph;
		this.select = select;
	}

	@Override
	public void run() {
		select.refreshDisplay();
		if (select.selectType == 1) {
			// a wheel select: its dialog of the parsed groups
			select.initWheelDialog();
		}
	}
}
