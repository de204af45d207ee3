/*
 * Makes a layout the tab bar's content at full size with a transparent background, scrolls to the
 * top and records it as contentLayout for later append and remove tasks.
 */
package com.torrivex.android.ljbank;

import android.graphics.Color;
import android.widget.LinearLayout;

class TabContentAttach implements Runnable {
	final LPTabBar bar;
	final LPTabBar.ContentLayout layout;

	TabContentAttach(LPTabBar bar, LPTabBar.ContentLayout layout) {
		this.bar = bar;
		this.layout = layout;
	}

	@Override
	public void run() {
		// A ScrollView may hold only one direct child, so the old content must go first.
		bar.scrollView.removeAllViews();

		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.TRANSPARENT);

		bar.scrollView.addView(layout);
		bar.scrollView.scrollTo(0, 0);

		bar.contentLayout = layout;
	}
}
