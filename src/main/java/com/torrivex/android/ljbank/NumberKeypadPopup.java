package com.torrivex.android.ljbank;

import android.widget.PopupWindow;

/**
 * The number keypad popup of an LPTextField; numValue holds the digits typed on it. The field
 * closes it when it loses focus and on Back.
 */
class NumberKeypadPopup extends PopupWindow {
	final StringBuffer numValue = new StringBuffer();
}
