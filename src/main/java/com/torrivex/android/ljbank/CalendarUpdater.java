/*
 * Runnable that redraws the calendar cells for LPCalendarView.now.
 */
package com.torrivex.android.ljbank;

class CalendarUpdater implements Runnable {
	final PageXmlHandler owner;

	CalendarUpdater(final PageXmlHandler ph) {
		this.owner = ph;
	}

	@Override
	public void run() {
		LPCalendarView.refreshCells(LPCalendarView.now);
	}

}
