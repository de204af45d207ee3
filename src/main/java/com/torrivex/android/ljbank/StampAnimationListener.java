package com.torrivex.android.ljbank;

import android.os.Message;
import android.view.animation.Animation;

/**
 * Listens to the stamp's slide-in (ContentLayout.showStamp). When the stamp lands, message 2 goes
 * to ContentLayout.handler, which plays the stamp sound.
 */
class StampAnimationListener implements Animation.AnimationListener {
	final LPTabBar.ContentLayout layout;

	StampAnimationListener(LPTabBar.ContentLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Message msg = LPTabBar.ContentLayout.handler.obtainMessage();
		msg.what = 2;
		msg.sendToTarget();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
