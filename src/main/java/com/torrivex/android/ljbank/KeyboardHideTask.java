/*
 * Runnable that scrolls the shared main tab bar to an absolute vertical offset, doing nothing
 * while that tab bar is null.
 */
package com.torrivex.android.ljbank;

class KeyboardHideTask
        implements Runnable {
  final PasswordTextField textField;
  final int offset;

  KeyboardHideTask(PasswordTextField field, int offset) {
    this.textField = field;
    this.offset = offset;
  }

  @Override
  public void run() {
    if (BaseView.mainTabBar != null) {
      BaseView.mainTabBar.scrollTo(0, this.offset);
    }
  }
}
