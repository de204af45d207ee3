/*
 * Clears a gesture lock view's entry state as a TimerTask: it empties the password, counters,
 * touch point, enabled points, selected points and path, then re-allows input and requests a
 * redraw.
 */
package com.torrivex.android.bank.view;

import java.util.TimerTask;

class ResetTimerTask extends TimerTask {
	final GestureLockView lockView;

	ResetTimerTask(GestureLockView lockView) {
		super();
		this.lockView = lockView;
	}

	@Override
	public void run() {
		lockView.password = new StringBuffer();
		lockView.pointCount = 0;
		lockView.touchX = lockView.touchY = 0;
		for (int i = 0; i < lockView.points.length; i++) {
			lockView.points[i].setEnabled(false);
		}
		lockView.selectedPoints.clear();
		lockView.path.reset();
		lockView.canContinue = true;
		// run executes on the Timer's thread, so the redraw is requested with postInvalidate
		// rather than invalidate.
		lockView.postInvalidate();
	}
}
