/*
 * Forwards any click to the detail view's map button, which performs its click with the detail
 * view.
 */
package com.torrivex.android.ljbank;

import android.view.View;

class DetailViewClickListener implements View.OnClickListener {
	final BOCDetailView detailView;
	
	DetailViewClickListener(BOCDetailView detailView) {
		this.detailView = detailView;
	}
	
	@Override
	public void onClick(View v) {
		detailView.mapButton.performClick(detailView);
	}
}
