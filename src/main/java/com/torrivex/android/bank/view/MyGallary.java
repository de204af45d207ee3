/*
 * Gallery that turns each fling into a single DPAD key step: onFling maps the swipe direction to a
 * left or right key passed to onKeyDown, then runs Gallery's fling with zero horizontal velocity
 * so no extra scrolling follows.
 */
package com.torrivex.android.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallary extends Gallery {

	public MyGallary(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGallary(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallary(Context context) {
		super(context);
	}
	
	int keyCode;

	/**
	 * @return whether the movement of the fling of gallery is on right
	 */
	private boolean isMovingRight(final MotionEvent previousEvent,
			final MotionEvent currentEvent) {
		// Compares the x of the fling's starting event with its current event; equal positions
		// count as not moving right.
		return currentEvent.getX() > previousEvent.getX();
	}
	
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
			final float velocityY) {
		// A rightward swipe sends DPAD_LEFT, which moves toward the previous item; any other swipe
		// sends DPAD_RIGHT.
		if (isMovingRight(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		// Horizontal velocity is replaced by 0, so the movement comes only from the key event
		// above.
		return super.onFling(e1, e2, 0, velocityY);
	}
}
