/*
 * Redraws the box's selector on every change, but persists the state only for the skip_flag and
 * note_phone keys.
 */
package com.torrivex.android.ljbank;

import android.widget.CompoundButton;

class CheckFlagListener implements CompoundButton.OnCheckedChangeListener{
	final PageXmlHandler owner;
	final LPCheckBox box;
	final BaseView view;
	
	CheckFlagListener(PageXmlHandler ph, LPCheckBox cb, BaseView v) {
		this.owner = ph;
		this.box = cb;
		this.view = v;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean checked) {
		box.showSelector(view, 0);
		// Other keys get only the redraw; these two save 1 or 0.
		if ("skip_flag".equals(box.valueText)
				|| "note_phone".equals(box.valueText)) {
			com.torrivex.android.bank.color.PreferenceHelper.putPref(view, box.valueText, (checked == true ? "1" : "0"));
		}
	}

}
