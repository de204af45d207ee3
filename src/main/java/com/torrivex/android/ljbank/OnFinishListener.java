/*
 * Callback that FieldInputConnection invokes after the input method finishes composing text.
 */
package com.torrivex.android.ljbank;

public interface OnFinishListener {
	/** 输入法结束组合文本时调用此方法 */
	public void onFinish();
}
