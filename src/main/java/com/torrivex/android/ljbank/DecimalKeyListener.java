package com.torrivex.android.ljbank;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener of a decimal field (LPTextField input type 2, the amount box of
 * LPFastSelectMoneyView): digits and the decimal point.
 */
class DecimalKeyListener extends NumberKeyListener {
	DecimalKeyListener(Component field) {
	}

	@Override
	protected char[] getAcceptedChars() {
		return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.' };
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
	}
}
