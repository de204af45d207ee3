/*
 * A LinearLayout built with a null context that holds a static labels array.
 */
package com.torrivex.android.ljbank;

import android.widget.LinearLayout;

public class StyledLinearLayout extends LinearLayout {
	protected StyledLinearLayout() {
		super(null);
	}
	
	static String[] labels;
}
