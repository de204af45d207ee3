package com.torrivex.android.bank.view;

import android.view.animation.Animation;

import com.torrivex.android.bank.color.DisplayConfig;

class GridAnimationListener implements Animation.AnimationListener {

	final DragGridView grid;

	GridAnimationListener(DragGridView grid) {
		this.grid = grid;
	}

	// 动画结束时
	@Override
	public void onAnimationEnd(Animation animation) {
		// DisplayConfig.dragPosition is set before the listener call, so it already holds the drag position when
		// onSizeChanged runs.
		DisplayConfig.dragPosition = grid.dragPosition;
		grid.pageListener.onSizeChanged(5, -300);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
