/*
 * Lays out a centred horizontal row of three LPElevatorView children, numbered 1 to 3 in order,
 * each given this container as its owner. Only the middle one receives the text and the size and
 * colour values. mould builds the row from cssStyle, so setCssStyle has to be called first.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class LPElevator extends LinearLayout implements Component {
	static boolean initialized = false;

	protected CssStyle cssStyle;

	String text;

	String name;

	String value;

	/**
	 * Date limit read by LPDateView when this is the current elevator; "future" rejects days
	 * before today.
	 */
	String dateType;

	/** Caption drawn above the date by the middle LPElevatorView. */
	String label = "";

	/** Bounds handed to BaseView.showDatePicker when the middle view opens the picker. */
	String startDate, endDate;

	int height;

	String encrypt;

	private boolean inTable;

	BaseView activity;

	public LPElevator(Context ctx) {
		super(ctx);

		// The context must be a BaseView.
		activity = (BaseView) ctx;

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);

		AppUtils.logDebug("new a LPElevator!!!!!!!!!!!");
	}


	/**
	 * The outer two views get null text and zeros where the middle one gets color, height and
	 * width.
	 */
	public void buildElevatorViews(int width, int size, int color, int height) {
		LPElevatorView lpElevatorView_01 = new LPElevatorView(activity, null, cssStyle, 1,
				0, 0, 0, this);

		LPElevatorView lpElevatorView_02 = new LPElevatorView(activity, text, cssStyle, 2,
				color, height, width, this);

		LPElevatorView lpElevatorView_03 = new LPElevatorView(activity, null, cssStyle, 3,
				0, 0, 0, this);

		this.addView(lpElevatorView_01);
		this.addView(lpElevatorView_02);
		this.addView(lpElevatorView_03);
	}

	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public CssStyle getCssStyle() {
		return cssStyle;
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public int getLPHeight() {
		return height;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public int getLPWidth() {
		return 0;
	}

	@Override
	public boolean isInTable() {
		return inTable;
	}

	@Override
	public void mould() {

		// Reads cssStyle fields, so a null style throws here.
		buildElevatorViews(cssStyle.width, cssStyle.height,
				cssStyle.fontSize, cssStyle.color);

	}

	@Override
	public void releaseResource(View component) {
		// Releases the given component through AppUtils, not this container's own state.
		AppUtils.releaseViewResources(component);
	}

	public void setContentText(String contentText) {
	}

	@Override
	public void setCssStyle(CssStyle cssStyle) {
		this.cssStyle=cssStyle;
	}

	@Override
	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	public void setForm(LPFormLayout form) {
	}

	@Override
	public void setInTable(boolean isInTable) {
		this.inTable = isInTable;
	}

	public void setLPHeidht(int h) {

	}

	public void setLPWidth(int w) {

	}


}
