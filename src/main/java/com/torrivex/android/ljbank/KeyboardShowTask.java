/*
 * Runnable that builds a keyboard popup from a password field's activity, name and maximum length,
 * stores it in the static PasswordTextField.keyboardPopup, and shows it at the bottom.
 */
package com.torrivex.android.ljbank;

import android.view.Gravity;

class KeyboardShowTask
  implements Runnable
{
  final PasswordTextField textField;

  KeyboardShowTask(PasswordTextField field)
  {
    this.textField = field;
  }

  @Override
  public void run()
  {
    PasswordTextField.keyboardPopup = new KeyboardPopup(this.textField.parentActivity, this.textField.name, this.textField.maxLength);
    PasswordTextField.keyboardPopup.showAtLocation(this.textField, Gravity.BOTTOM, 0, 0);
  }
}
