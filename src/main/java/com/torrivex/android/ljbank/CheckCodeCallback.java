/*
 * Queued task that loads a check-code image for an image item from the URL in its labelDetail.
 * execute requests the text, transforms it on secure channels, Base64-decodes it and decodes the
 * bytes as a bitmap. onResult only logs, and onFinish shows the task's error message centered over
 * the detail view.
 */
package com.torrivex.android.ljbank;

import android.graphics.Bitmap;
import android.view.Gravity;

import com.torrivex.android.bank.color.BitmapUtil;

class CheckCodeCallback extends Task{
	final LPImageItem item;
	final DetailViewEventHandler controller;
	
	CheckCodeCallback(DetailViewEventHandler controller, int index, LPImageItem item) {
		super(index);
		this.controller = controller;
		this.item = item;
	}
	
	@Override
	public void execute(TaskQueue queue) {
		String key = "";
		String url = item.labelDetail;
		String str = (String) controller.baseView.httpManager.sendRequest(url, key, this, null, null);
		// The response goes through transformString before decoding only when the channel is
		// secure.
		if (controller.baseView.channelState.currentChannel.secure) {
			str = controller.baseView.transformString(str);
		}
		byte[] bytes = Base64Coder.decode(str);
		Bitmap bitmap = BitmapUtil.decodeBytes(bytes);
		
		// A null bitmap leaves the item's current image as it was.
		if (bitmap != null) {
			item.setImage(bitmap);
		}
	}
	
	@Override
	public void onResult(TaskQueue queue) {
		AppUtils.logDebug("checkCode OK");
		super.onResult(queue);
	}
	
	@Override
	public void onFinish(TaskQueue queue) {
		AppUtils.logDebug("BOCChannelEntity====942+++onfailure内容："+getErrorMessage());
		controller.baseView.showError(controller.detailView, getErrorMessage(), Gravity.CENTER, true);
		super.onFinish(queue);
	}
}
