/*
 * Timer task whose run calls the splash screen's initLightPole; under a java.util.Timer it runs on
 * the timer's thread.
 */
package com.torrivex.android.ljbank;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final LPSplashScreen screen;

	SplashTimerTask(LPSplashScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.initLightPole();
	}
}
