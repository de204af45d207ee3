package com.torrivex.android.ljbank;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener of a digits-only field (LPTextField input type 3).
 */
class DigitsNumberKeyListener extends NumberKeyListener {
	DigitsNumberKeyListener(LPTextField field) {
	}

	@Override
	protected char[] getAcceptedChars() {
		return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}
}
