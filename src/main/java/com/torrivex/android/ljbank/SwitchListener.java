/*
 * Passes the switch's new checked state to updateTransBookVisibility for the view.
 */
package com.torrivex.android.ljbank;

import android.widget.CompoundButton;

class SwitchListener implements CompoundButton.OnCheckedChangeListener {
	final PageXmlHandler owner;
	final BaseView view;

	SwitchListener(PageXmlHandler ph, BaseView v) {
		this.owner = ph;
		this.view = v;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean checked) {
		if (checked == true) {
			AppUtils.updateTransBookVisibility(view, true);
		} else {
			AppUtils.updateTransBookVisibility(view, false);
		}
	}

}
