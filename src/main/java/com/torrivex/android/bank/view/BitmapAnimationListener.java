/*
 * Bridges the end of an animation to the drag grid: when the animation finishes it passes the
 * stored bitmap to grid.showDragImage, and ignores start and repeat.
 */
package com.torrivex.android.bank.view;

import android.graphics.Bitmap;
import android.view.animation.Animation;

class BitmapAnimationListener implements Animation.AnimationListener {

	final DragGridView grid;
	final Bitmap bitmap;

	BitmapAnimationListener(DragGridView grid, Bitmap bitmap) {
		this.grid = grid;
		this.bitmap = bitmap;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		grid.showDragImage(bitmap);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
