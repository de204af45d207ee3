/*
 * Click handler for the guide's start button that calls the splash screen's adjustTableHeights.
 */
package com.torrivex.android.ljbank;

import android.view.View;

class GuideStartClickListener implements View.OnClickListener {
	final GuideView guide;
	GuideStartClickListener(GuideView g) {
		guide= g;
	}
	
	@Override
	public void onClick(View v) {
		guide.splash.adjustTableHeights();		
	}
}
