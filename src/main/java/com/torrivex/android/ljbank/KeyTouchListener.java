/*
 * Swaps a key button's background between its pressed and normal drawables as a finger goes down,
 * lifts, or slides out of the button's bounds. ID 1002 uses the delete drawables, ID 1000 is left
 * unchanged, and every other ID uses the ok drawables.
 */
package com.torrivex.android.ljbank;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class KeyTouchListener implements View.OnTouchListener {

	final KeyboardPopup keyboard;

	KeyTouchListener(KeyboardPopup kp) {
		keyboard = kp;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Button keyButton = (Button) v;

		switch (event.getAction()) {
		// 手指按下
		case MotionEvent.ACTION_DOWN: {
			switch (keyButton.getId()) {
			case 1000:// 数字
				break;
			case 1001:// 确定
				v.setBackgroundResource(R.drawable.str_ok_pressed);
				break;
			case 1002:// 退格
				v.setBackgroundResource(R.drawable.str_del_pressed);
				break;
			default:
				v.setBackgroundResource(R.drawable.str_ok_pressed);
				break;
			}

			break;
		}
			// 手指抬起
		case MotionEvent.ACTION_UP: {
			switch (keyButton.getId()) {
			case 1000:// 数字
				break;
			case 1001:// 确定
				v.setBackgroundResource(R.drawable.str_ok_normal);
				break;
			case 1002:// 退格
				v.setBackgroundResource(R.drawable.str_del_normal);
				break;
			default:
				v.setBackgroundResource(R.drawable.str_ok_normal);
				break;
			}
			break;
		}
			// 手指划屏
		case MotionEvent.ACTION_MOVE: {

			float x = event.getX();
			float y = event.getY();

			// Event coordinates are relative to the view, so a value below 0 or beyond the width
			// or height means the finger has left the key, and the key returns to its normal look.
			if ((x < 0) || (x > v.getWidth()) || (y < 0) || (y > v.getHeight())) {
				switch (keyButton.getId()) {
				case 1000:// 数字
					break;
				case 1001:// 确定
					v.setBackgroundResource(R.drawable.str_ok_normal);
					break;
				case 1002:// 退格
					v.setBackgroundResource(R.drawable.str_del_normal);
					break;
				default:
					v.setBackgroundResource(R.drawable.str_ok_normal);
					break;
				}
			}

			break;
		}

		}
		// Returning false leaves the event unconsumed, so the button still handles it and its
		// click listener can still fire.
		return false;
	}
}
