/*
 * Re-settles the radio's components on every check change, whichever way it went.
 */
package com.torrivex.android.ljbank;

import android.widget.CompoundButton;

class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PageXmlHandler owner;
	final LPRadio radio;
	final BaseView view;

	RadioCheckListener(PageXmlHandler ph, LPRadio radio, BaseView v) {
		this.owner = ph;
		this.radio = radio;
		this.view = v;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean checked) {
		radio.settleComponets(view);
	}
}
