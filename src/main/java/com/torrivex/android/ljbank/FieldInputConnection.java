/*
 * Wraps a text field's input connection so that, when the input method finishes composing, the
 * field's finish listener runs. For the two account fields, a refresh of the account fields is
 * also queued on the activity's UI thread. The wrapped call's NullPointerException is swallowed,
 * so the listener and refresh still happen, and false is returned in that case.
 */
package com.torrivex.android.ljbank;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class FieldInputConnection extends InputConnectionWrapper {
	public FieldInputConnection(LPTextField lptextfield,
			InputConnection inputconnection, boolean mutable) {
		super(inputconnection, mutable);
		textField = lptextfield;
	}

	@Override
	public boolean finishComposingText() {	
		boolean result = false;
		try {		  
			result = super.finishComposingText();
		} catch(NullPointerException e) {
		}
		
		// The listener is optional; when it is null, only the account refresh check runs.
		if (textField.onFinishComposingListener != null) {
			textField.onFinishComposingListener.onFinish();
		}
		// refreshAccountFields is posted to the activity's UI thread, and only for these two account
		// fields.
		if ("yourAccount".equals(textField.fieldName) || "accountNo1".equals(textField.fieldName)) {
			textField.baseView.runOnUiThread(new InputConnectionFinishTask(this));
		}
		return result;
	}

	final LPTextField textField;
}
