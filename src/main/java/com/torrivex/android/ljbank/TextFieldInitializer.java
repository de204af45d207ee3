package com.torrivex.android.ljbank;

/**
 * Sets up the amount formatting of a text field (AmountTextWatcher) on the UI thread. tag and
 * mode are the field's kind and sub-kind; "input_show" in either shows the amount with thousands
 * separators while typing.
 */
class TextFieldInitializer implements Runnable {
	final LPTextField owner;
	final String tag;
	final String mode;

	TextFieldInitializer(LPTextField owner, String tag, String mode) {
		this.owner = owner;
		this.tag = tag;
		this.mode = mode;
	}

	@Override
	public void run() {
		owner.addTextChangedListener(new AmountTextWatcher(this, owner));
	}
}
