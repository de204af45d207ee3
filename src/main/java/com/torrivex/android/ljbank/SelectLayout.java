package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class SelectLayout extends LinearLayout {
	public SelectLayout(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.TRANSPARENT);
	}


	/**
	 * Width is the full screen and height follows the background image's aspect, like SelectDialog
	 * but without the 60dp margin. This needs bitmapOptions to be set first.
	 */
	private void updateSize() {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (null == params) {
			params = new LayoutParams(0, 0);
		}
		params.width = AppUtils.screenWidth;
		params.height = LPSelect.bitmapOptions.outHeight
				* AppUtils.screenWidth / (LPSelect.bitmapOptions.outWidth);
		setLayoutParams(params);
	}

	/**
	 * Size and background are reapplied on every draw.
	 */
	protected void onDraw(Canvas canvas) {
        updateSize();
		if (LPSelect.bitmapOptions != null) {
			AppUtils.logDebug("LPSelect.SelectLinearLayout.onDraw:==>577 line");
			setBackgroundResource(R.drawable.selectb);
		}
	}
}
