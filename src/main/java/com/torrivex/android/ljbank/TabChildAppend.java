/*
 * Adds a view to the tab bar's current content layout. A negative index appends at the end, and a
 * row panel whose first child is a PieChartView is then centred horizontally at wrap-content size
 * with a scaled left margin. Any other index inserts at that position.
 */
package com.torrivex.android.ljbank;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torrivex.android.bank.view.PieChartView;

class TabChildAppend implements Runnable {
	final LPTabBar bar;
	final int index;
	final View view;

	TabChildAppend(LPTabBar bar, int index, View view) {
		this.bar = bar;
		this.index = index;
		this.view = view;
	}

	@Override
	public void run() {
		AppUtils.logDebug("LPTabBar=======437++++++++appendChild:");
		if (index < 0) {
			LinearLayout.LayoutParams childParams;
			if (this.view instanceof LPRowPanel) {
				LPRowPanel rp = (LPRowPanel) this.view;
				if (rp.getChildCount() > 0
						&& rp.getChildAt(0) instanceof PieChartView) {
					childParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					childParams.gravity = Gravity.CENTER_HORIZONTAL;
					// Screens wider than 480 px get scaleWidth(35) and others get scaleWidth(39).
					if(AppUtils.screenWidth > 480){
						childParams.leftMargin = AppUtils.scaleWidth(35);
					}else {
						childParams.leftMargin = AppUtils.scaleWidth(39);
					}
					bar.contentLayout.addView(this.view, childParams);
				} else {
					bar.contentLayout.addView(this.view);
				}
			} else {
				bar.contentLayout.addView(this.view);
			}

		} else {
			bar.contentLayout.addView(this.view, index);
		}
	}
}
