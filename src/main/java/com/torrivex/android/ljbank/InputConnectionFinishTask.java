/*
 * Runnable queued by FieldInputConnection on the UI thread that calls refreshAccountFields on the
 * wrapper's text field.
 */
package com.torrivex.android.ljbank;

class InputConnectionFinishTask implements Runnable {
	InputConnectionFinishTask(FieldInputConnection fieldinputconnection) {
		wrapper = fieldinputconnection;
	}

	public void run() {
		wrapper.textField.refreshAccountFields();
	}

	final FieldInputConnection wrapper;
}
