package com.torrivex.android.ljbank;

class ReloadTask implements Runnable {
	final ChangeChannelCallback2 callback;

  ReloadTask(ChangeChannelCallback2 callback) {
  	this.callback = callback;
  }

  @Override
  public void run() {
  	BaseView.pageManager.taskQueue.displayTask(callback.detailView, callback.self, true);
  }
}
