/*
 * Keeps the secondary wheel in step with the primary one by loading wheelOptions for the new
 * primary item into the secondary wheel.
 */
package com.torrivex.android.ljbank;

import com.torrivex.android.ljbank.widget.StringWheelAdapter;
import com.torrivex.android.ljbank.widget.WheelChangeListener;
import com.torrivex.android.ljbank.widget.WheelView;

class SelectWheelListener implements WheelChangeListener {
	SelectWheelListener(LPSelect select) {
		this.select = select;
	}

	final LPSelect select;
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int m = newValue;
		select.secondaryWheel.setAdapter(new StringWheelAdapter(select.wheelOptions[m]));
		// Resetting to 0 keeps the index valid when the new list is shorter.
		select.secondaryWheel.setCurrentItem(0);
	}
}
