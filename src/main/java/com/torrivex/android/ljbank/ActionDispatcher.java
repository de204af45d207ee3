package com.torrivex.android.ljbank;

import android.view.View;

/**
 * The actions shared by the detail and login pages' event handlers (DetailViewEventHandler,
 * LoginViewEventHandler). Each returns whether the tap was handled.
 */
final class ActionDispatcher {
	private ActionDispatcher() {
	}

	/** A button goes to the form handler (ButtonHandler) that holds it. */
	static boolean handleButtonAction(View view, BaseView baseView) {
		ButtonHandler handler = baseView.findListener(view);
		if (handler == null) {
			return false;
		}
		handler.handleButton((LPButton) view, baseView);
		return true;
	}

	/** A table row opens the link kept for that row (it is marked read by the table). */
	static boolean handleTableLink(View view, BaseView baseView) {
		LPTable table = (LPTable) view;
		if (table.rowValues == null || table.currentRow < 0 || table.currentRow >= table.rowValues.size()) {
			return false;
		}
		String link = (String) table.rowValues.get(table.dataRow(table.currentRow));
		if (link == null || link.length() == 0) {
			return false;
		}
		baseView.notifyPageManager(link, baseView);
		return true;
	}

	/**
	 * A radio whose value is a link (a city or query choice) opens it; any other radio has only
	 * been selected.
	 */
	static boolean submitCityQuery(View view, BaseView baseView) {
		LPRadio radio = (LPRadio) view;
		String link = radio.targetUrl;
		if (link == null || !(link.startsWith("lp:") || link.startsWith("channel:") || link.indexOf("://") != -1)) {
			return false;
		}
		baseView.notifyPageManager(link, baseView);
		return true;
	}
}
