/*
 * Runs a channel switch as a queued task. execute posts a reload to the UI thread and opens the
 * favorite channel at channelIndex through ChannelController.openChannel. If the shared channel
 * state's last response then holds a "<CodeTag" element, execute parses it into the detail view
 * and starts a QR capture. onResult ends at once in that code-tag case; otherwise it makes the
 * channel current, switches the view to its detail layout and adjusts the shared poi stack.
 * onFinish also makes the channel current but shows the task's error message instead.
 */
package com.torrivex.android.ljbank;

import org.xml.sax.SAXException;

class ChangeChannelCallback2 extends Task {

	final BOCDetailView detailView;
	final int channelIndex; 
	Task self = this;
	final ChannelController controller;

	ChangeChannelCallback2(ChannelController controller, String description, int pageLevel, BOCDetailView detailView, int channelIndex){
		super(description, pageLevel);
		this.controller = controller;
		this.detailView = detailView;
		this.channelIndex = channelIndex;
	}

	@Override
	public void execute(TaskQueue queue) throws EmptyResultException, SAXException {
		detailView.runOnUiThread(new ReloadTask(this));				
		// openChannel may only queue a network load, so lastResponse is checked afterwards and may
		// still hold a reply from an earlier channel.
		controller.openChannel(
			detailView, 
			BaseView.pageManager.favoriteChannels.getChannelAt(channelIndex),
			this);
		if(BOCDetailView.pageManager != null && BOCDetailView.pageManager.channelState != null){
			if(BOCDetailView.pageManager.channelState.lastResponse != null
				&& BOCDetailView.pageManager.channelState.lastResponse.contains("<CodeTag")){
				String transString = BOCDetailView.pageManager.channelState.lastResponse;
				// Inside a CDATA section only the text from the first "<style>." up to the first
				// "]]>" is parsed; both markers must be present or substring throws
				// StringIndexOutOfBoundsException.
				if(transString.contains("<![CDATA[")){
					transString = transString.substring(transString.indexOf("<style>."), transString.indexOf("]]>"));	
				}					
				AppUtils.parseXmlResponse(transString, detailView);
				QrCodeHelper.getInstance().startCapture(detailView,AppUtils.codeTagPage);
			}					
		}		
	}

	@Override
	public void onResult(TaskQueue queue){				
		// Repeats the code-tag test from execute: when that reply was already handled there, only
		// the base onResult runs and the channel position and view stay as they were.
		if (BOCDetailView.pageManager != null && BOCDetailView.pageManager.channelState != null) {
			 if ( BOCDetailView.pageManager.channelState.lastResponse != null
					 && BOCDetailView.pageManager.channelState.lastResponse.contains("<CodeTag")) {
				 super.onResult(queue);
				 return;
			 }
		}
		BaseView.pageManager.favoriteChannels.setCurrentPosition(channelIndex);
		detailView.runChangeChannel = false;
		detailView.switchToDetail(detailView);
		detailView.adjustTableHeights();
		detailView.showResult((PoiInfo) null);
		// getCurrentPage is called up to three times with false, so each call must return the same
		// page for the selected entry's parent to be the one pushed.
		if(BOCDetailView.pageManager != null 
				&& BOCDetailView.pageManager.getCurrentPage(false, detailView) != null 
				&& BOCDetailView.pageManager.getCurrentPage(false, detailView).getSelected() != null){
			BOCDetailView.pageManager.channelState.pushPoi(
					BOCDetailView.pageManager.getCurrentPage(false, detailView).getSelected().parent);
		}
		// Pops the top poi from the channel state when the pending action is 1 and the previous
		// action was anything else.
		if (detailView.pendingAction == 1) {
			if (detailView.lastAction != 1) {
				BOCDetailView.pageManager.channelState.popPoi();
			}
		}
		AppUtils.refreshOnUiThread(detailView);
		super.onResult(queue);
	}

	@Override
	public void onFinish(TaskQueue queue){
		BaseView.pageManager.favoriteChannels.setCurrentPosition(channelIndex);
		// The channel index is still made current on failure, so the favorites position matches
		// the switch even though no page was shown.
		BaseView.pageManager.showError(detailView, getErrorMessage(), 17, true);
		super.onFinish(queue);
	}
}
