package com.torrivex.android.ljbank;

class DetailViewCallback extends Task {
	final BaseView view;
	final ChannelController controller;
	
  DetailViewCallback(ChannelController controller, int code, BaseView view) {
    super(code);
    
    this.controller = controller;
    this.view = view;
  }
  
  @Override
  public void execute(TaskQueue taskQueue) throws Exception {
    this.controller.app.getCurrentPage(false, this.view).attach(this.controller.app.channelState);
    this.controller.app.channelState.loadIfNeeded(this.controller.app.taskQueue, true, this, this.controller.app.favoriteChannels.getCurrentChannel());
  }
  
  @Override
  public void onFinish(TaskQueue taskQueue) {
    this.controller.app.showErrorPage(this.view, this.getErrorMessage(), true);
    super.onFinish(taskQueue);
  }
  
  @Override
  public void onResult(TaskQueue taskQueue) {
    BOCDetailView detailView = this.controller.app.getDetailView(this.view);
    detailView.showPage(null);
    AppUtils.refreshOnUiThread(detailView);
    super.onResult(taskQueue);
  }
}
