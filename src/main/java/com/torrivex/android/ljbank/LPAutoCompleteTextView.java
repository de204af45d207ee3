package com.torrivex.android.ljbank;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

/**
 * The filter box at the top of the search list: whatever is typed narrows the list to the items
 * starting with it (SearchPopup.filterItems). A page makes it with &lt;input type="search"&gt; in the
 * list's hidden layout, so it is a component of that layout like the list's labels and radios.
 */
public class LPAutoCompleteTextView extends AutoCompleteTextView implements TextWatcher, Component {
	private SearchPopup searchView;
	private CssStyle cssStyle;
	private int lpWidth;
	private int lpHeight;

	public LPAutoCompleteTextView(Context context) {
		super(context);
		setSingleLine(true);
		addTextChangedListener(this);
	}

	void setSearchView(SearchPopup searchView) {
		this.searchView = searchView;
	}

	void setContentText(String text) {
		setText(text);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (searchView != null) {
			SearchPopup.filterItems(s.toString().trim());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public String getContentText() {
		return getText().toString();
	}

	@Override
	public CssStyle getCssStyle() {
		return cssStyle;
	}

	@Override
	public void setCssStyle(CssStyle cssStyle) {
		this.cssStyle = cssStyle;
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public int getLPWidth() {
		return lpWidth;
	}

	@Override
	public int getLPHeight() {
		return lpHeight;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public void setInTable(boolean inTable) {
	}

	/** The style's size, else the widest field and a text field's height (LPTextField). */
	@Override
	public void mould() {
		lpWidth = cssStyle != null && cssStyle.width > 0 ? cssStyle.width : innerPadding;
		lpHeight = cssStyle != null && cssStyle.height > 0 ? cssStyle.height : AppUtils.scaleWidth(37);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, cssStyle != null && cssStyle.fontSize > 0 ? cssStyle.fontSize
				: AppUtils.scaleWidth(AppConfig.gridRows));
		setLayoutParams(new LinearLayout.LayoutParams(lpWidth, lpHeight));
	}

	@Override
	public void releaseResource(View view) {
		searchView = null;
	}

	@Override
	public void setEncrypt(String encrypt) {
	}
}
