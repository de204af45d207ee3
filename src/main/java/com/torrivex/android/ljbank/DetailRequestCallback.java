/*
 * Queued task that shows the given PoiInfo page in the detail view with transitions turned off,
 * then refreshes the view on the UI thread.
 */
package com.torrivex.android.ljbank;

class DetailRequestCallback extends Task{
	final PoiInfo request;
	final BOCDetailView detailView;
	
	DetailRequestCallback(BOCDetailView detailView, int index, PoiInfo request) {
		super(index);
		this.detailView = detailView;
		this.request = request;
	}

	@Override
	public void execute(TaskQueue queue) {
		// useTransition is static, so it stays off for every detail view until onResult sets it
		// back.
		BOCDetailView.useTransition = false;
		detailView.showPage(request);
		AppUtils.refreshOnUiThread(detailView);
	}

	@Override
	public void onResult(TaskQueue queue) {
		BOCDetailView.useTransition = true;
		super.onResult(queue);
	}
	
	@Override
	public void onFinish(TaskQueue queue) {
		super.onFinish(queue);
	}
}
