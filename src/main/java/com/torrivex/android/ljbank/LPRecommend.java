/*
 * A Gallery that satisfies the Component interface without behaviour: every getter returns null,
 * zero or false, and mould, releaseResource and each setter do nothing.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.view.View;
import android.widget.Gallery;

public class LPRecommend extends Gallery implements Component{

	LPRecommend(Context context) {
		super(context);
	}

	public String getContentText() {
		return null;
	}

	public CssStyle getCssStyle() {
		return null;
	}

	public LPFormLayout getForm() {
		return null;
	}

	public int getLPHeight() {
		return 0;
	}

	/**
	 * Returns null rather than this view, so callers placing components through getLPView get
	 * nothing to add.
	 */
	public View getLPView() {
		return null;
	}

	public int getLPWidth() {
		return 0;
	}

	public boolean isInTable() {
		return false;
	}

	public void mould() {
		
	}

	public void releaseResource(View v) {
		
	}

	public void setContentText(String text) {
		
	}

	public void setCssStyle(CssStyle cs) {
		
	}

	public void setEncrypt(String encrypt) {
		
	}

	public void setForm(LPFormLayout form) {
		
	}

	public void setInTable(boolean inTable) {
		
	}

	public void setLPHeidht(int height) {
		
	}

	public void setLPWidth(int width) {
		
	}
}
