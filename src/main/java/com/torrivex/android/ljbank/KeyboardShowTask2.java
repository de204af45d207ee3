/*
 * Runnable that scrolls the main tab bar by a relative vertical offset, unlike KeyboardHideTask's
 * absolute scrollTo; does nothing while it is null.
 */
package com.torrivex.android.ljbank;

class KeyboardShowTask2
        implements Runnable {
  final PasswordTextField textField;
  final int offset;

  KeyboardShowTask2(PasswordTextField field, int offset) {
    this.textField = field;
    this.offset = offset;
  }

  @Override
  public void run() {
    if (BaseView.mainTabBar != null) {
      BaseView.mainTabBar.scrollBy(0, this.offset);
    }
  }
}
