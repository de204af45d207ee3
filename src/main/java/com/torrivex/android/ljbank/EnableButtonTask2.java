package com.torrivex.android.ljbank;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Enables a button again after the pause that follows a tap (LPButton disables it on release).
 * The timer thread posts the task to the button's UI thread, where it runs again.
 */
class EnableButtonTask2 extends TimerTask {
	final LPButton button;

	EnableButtonTask2(final LPButton button) {
		this.button = button;
	}

	@Override
	public void run() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			button.setEnabled(true);
		} else {
			button.post(this);
		}
	}
}
