package com.torrivex.android.ljbank;

class ChannelDetailCallback extends Task {
	final BaseView view;
	final Channel channel;
	final ChannelController controller;
	
  ChannelDetailCallback(ChannelController controller, int code, Channel channel, BaseView view) {
    super(code);
    
    this.controller = controller;
    this.channel = channel;
    this.view = view;
  }
  
  @Override
  public void execute(TaskQueue taskQueue) throws Exception {
    this.controller.app.channelState.loadChannel(this.channel, this);
  }
  
  @Override
  public void onFinish(TaskQueue taskQueue) {
    String message = this.getErrorMessage();
    if(message.trim().equals(this.controller.view.getString(R.string.noContent))) {
      this.controller.app.showErrorPage(this.view, message, false);
    }
    else {
      this.controller.app.showErrorPage(this.view, message, true);
    }

    super.onFinish(taskQueue);
    
  }

  @Override
  public void onResult(TaskQueue taskQueue) {
    String[] displayable = this.controller.app.getDisplayable(1);
    try {
      Integer.parseInt(displayable[0]);
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }

    this.channel.resetCounter();
    BOCDetailView detailView = this.controller.app.getDetailView(this.view);
    detailView.showQueryView = false;
    detailView.detailType = 1;
    detailView.showPage(null);
    AppUtils.refreshOnUiThread(detailView);
    super.onResult(taskQueue);
  }
}
