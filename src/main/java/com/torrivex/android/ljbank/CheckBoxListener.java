/*
 * Saves each check change as a preference keyed by the box's value text.
 */
package com.torrivex.android.ljbank;

import android.widget.CompoundButton;

class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	final PageXmlHandler owner;
	final BaseView view;
	final LPCheckBox box;

	CheckBoxListener(PageXmlHandler ph, BaseView view, LPCheckBox cb) {
		this.owner = ph;
		this.view = view;
		this.box = cb;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean checked) {
		// Stored as the string 1 when checked and 0 when not.
		com.torrivex.android.bank.color.PreferenceHelper.putPref(view, box.valueText, (checked == true ? "1" : "0"));
	}

}
