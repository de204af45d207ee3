/*
 * A vertical form container. addComponent queues components, which become child views only when
 * loadAllChildren passes them with the host screen to BaseView.fillGroup. The addView override
 * accepts Component views only: each one is moulded, given a top margin and added through its
 * getLPView. Any other view fails the cast and is logged without being added.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 纵向排列子组件的表单容器
 * 
 */
public class LPFormLayout extends LinearLayout implements LPPanel {
	public String name;
	private BaseView host;
	private int height;

	public LPFormLayout(Context context) {
		super(context);
		// The context must be a BaseView, which is kept as the host for fillGroup.
		host = (BaseView) context;
		setOrientation(VERTICAL);
		LayoutParams layoutparams = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutparams);
		// 1 is Gravity.CENTER_HORIZONTAL, which centers the children.
		setGravity(1);
	}

	private ArrayList components;

	public void addComponent(Component component) {
		// The list is created on the first add, so loadAllChildren does nothing if no component
		// was queued.
		if (components == null){
			components = new ArrayList();
		}
		components.add(component);
	}

	public void addView(View v) {

		try {
			Component component = (Component) v;
			component.mould();
			BaseView.applyTopMargin(component);
			super.addView(component.getLPView());
		} catch (Exception exception) {
			AppUtils.logException(exception);
		}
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
		return height;
	}

	public View getLPView() {
		return this;
	}

	public int getLPWidth() {
		return 0;
	}

	public boolean isInTable() {
		return false;
	}

	public void loadAllChildren() {

		if (components != null)
			BaseView.fillGroup(host, this, components);

	}

	public void mould() {
	}

	public void releaseResource(View v) {
		AppUtils.releaseViewResources(v);
	}

	public void setContentText(String s) {
	}

	protected CssStyle cssStyle;

	public void setCssStyle(CssStyle cssstyle) {
		cssStyle = cssstyle;
	}

	public void setEncrypt(String s) {
	}

	public void setForm(LPFormLayout form) {
	}

	public void setInTable(boolean inTable) {
	}

	public void setLPHeidht(int i) {

	}

	public void setLPWidth(int i) {
	}

}
