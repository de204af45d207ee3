package com.torrivex.android.ljbank;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

/**
 * The filter box at the top of the search list: whatever is typed narrows the list to the items
 * starting with it (SearchPopup.filterItems).
 */
public class LPAutoCompleteTextView extends AutoCompleteTextView implements TextWatcher {
	private SearchPopup searchView;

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
}
