/*
 * Hides the main view's delete icon once the animation it listens to ends; start and repeat are
 * ignored.
 */
package com.torrivex.android.ljbank;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final BOCMainView mainView;
	
	HideAnimationListener(BOCMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		mainView.deleteIcon.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animatione) {}

	@Override
	public void onAnimationStart(Animation animation) {}

}
