/*
 * Wraps a horizontal row of child components with margins taken from a CssStyle. mould first
 * moulds each child, then replaces any earlier wrapper with a new one sized lpWidth by lpHeight.
 * Once that wrapper exists, getLPView returns it instead of this layout.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class SegmentLinearLayout extends LinearLayout implements Component {
	String key;
	boolean ready;

	protected CssStyle cssStyle;
	private int lpWidth;
	private int lpHeight;
	private LinearLayout contentView;

	public SegmentLinearLayout(Context context, String key) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.key = key;
		this.ready = false;
		this.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public LPFormLayout getForm() {
		return null;
	}

	public void setForm(LPFormLayout form) {
	}

	public void setEncrypt(String encrypt) {

	}

	public void setCssStyle(CssStyle style) {
		this.cssStyle = style;
	}

	public CssStyle getCssStyle() {
		return null;
	}

	public void setInTable(boolean inTable) {
	}

	public boolean isInTable() {
		return false;
	}

	public void setContentText(String text) {

	}

	public String getContentText() {
		return null;
	}

	public View getLPView() {
		return this.contentView == null ? this : this.contentView;
	}

	public int getLPHeight() {
		return lpHeight;
	}

	public int getLPWidth() {
		return 0;
	}

	public void setLPHeidht(int height) {
		this.lpHeight = height;
	}

	public void setLPWidth(int width) {
		this.lpWidth = width;
	}

	public void mould() {
		try {
			int size = this.getChildCount();
			// Every child must be a Component. A failed cast or any exception from a child's mould
			// is logged and ends this method early, so no new wrapper is made.
			for (int c = 0; c < size; c++) {
				((Component) (this.getChildAt(c))).mould();
			}
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					lpWidth, lpHeight);
			// Each mould passes the previous wrapper, with this layout, to clearViewTree before
			// building its replacement.
			if (this.contentView != null)
				BaseView.clearViewTree(this.contentView, this);
			this.contentView = BaseView.wrapWithMargins(this.getContext(),
					llParams, this.cssStyle, this);
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}

	public void releaseResource(View view) {
		AppUtils.releaseViewResources(view);
	}

}
