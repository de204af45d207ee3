/*
 * Sets BOCMainView.animationEnded when the show animation finishes; start and repeat are ignored.
 * The flag is static, so it is shared by every main view.
 */
package com.torrivex.android.ljbank;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
	final BOCMainView mainView;
	
	ShowAnimationListener(BOCMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		BOCMainView.animationEnded = true;
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {}
	
	@Override
	public void onAnimationStart(Animation animation) {}
}
