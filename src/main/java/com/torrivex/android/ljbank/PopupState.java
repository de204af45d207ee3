/*
 * Extends PopupWindow only to hold static flags and a shared text buffer; it adds no instance
 * behavior.
 */
package com.torrivex.android.ljbank;

import android.widget.PopupWindow;

public class PopupState
  extends PopupWindow
{
  static boolean visible = true;
  static StringBuffer buffer = new StringBuffer();
  static boolean busy = false;
  static boolean closing = false;
}
