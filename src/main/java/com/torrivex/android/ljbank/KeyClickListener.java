/*
 * Handles taps on the keys that KeyboardPopup builds. It edits the popup's inputBuffer at the
 * cursor of the static PasswordTextField.focusedField, then copies the buffer back into that field
 * and redraws it. The button ID selects the action: 1001 closes the popup and resets the tab bar
 * scroll, 1002 deletes, 1000 does nothing, and any other ID inserts the key's label.
 */
package com.torrivex.android.ljbank;

import android.view.View;
import android.widget.Button;

import java.util.Locale;

class KeyClickListener implements android.view.View.OnClickListener {

	final KeyboardPopup keyboard;

	KeyClickListener(KeyboardPopup kp) {
		keyboard = kp;
	}

	@Override
	public void onClick(View v) {

		Button keyButton = (Button) v;
		switch (keyButton.getId()) {
		case 1000:// 数字
			break;
		case 1001:// 确定
			keyboard.dismiss();
			BaseView.mainTabBar.scrollTo(0, 0);
			PasswordTextField.focusedField.selectedIndex = 0;
			break;
		case 1002:// 退格
			// Backspace removes the character left of the cursor, so it needs a non-empty buffer
			// and a cursor in the range 1 to length. With the cursor at 3, the character at index
			// 2 is deleted and the cursor moves to 2.
			if ((keyboard.inputBuffer.length() > 0)
					&& (PasswordTextField.focusedField.cursorPosition > 0)
					&& (PasswordTextField.focusedField.cursorPosition <= keyboard.inputBuffer
							.length())) {
				keyboard.inputBuffer.deleteCharAt(PasswordTextField.focusedField.cursorPosition - 1);
				PasswordTextField.focusedField.cursorPosition -= 1;
				PasswordTextField.focusedField.setText(keyboard.inputBuffer.toString()
						.trim());
				PasswordTextField.focusedField.setSelection(PasswordTextField.focusedField
						.cursorPosition);
				PasswordTextField.focusedField.postInvalidate();
			}
			break;
		default:// 字母和数字

			// Inserts only while the buffer is shorter than maxLength. The lower-cased label is
			// passed to encodeShift together with the field's tag, which must be an Integer seed
			// or the cast fails, so the buffer receives encodeShift's result rather than the label
			// itself.
			if ((keyboard.inputBuffer.length() < keyboard.maxLength)
					&& (PasswordTextField.focusedField.cursorPosition >= 0)) {
				keyboard.inputBuffer.insert(PasswordTextField.focusedField.cursorPosition,
						keyboard.keyMapper.encodeShift(((Integer) PasswordTextField.focusedField
								.getTag()).intValue(), keyButton.getText()
								.toString().trim()
								.toLowerCase(Locale.getDefault())));

				PasswordTextField.focusedField.cursorPosition += 1;
				PasswordTextField.focusedField.setText(keyboard.inputBuffer.toString()
						.trim());
				PasswordTextField.focusedField.setSelection(PasswordTextField.focusedField
						.cursorPosition);
				PasswordTextField.focusedField.postInvalidate();
			}
			break;
		}

	}

}
