package com.torrivex.android.ljbank;

class ProductDetailCallback extends Task {
  String html;
  final BOCDetailView detailView;
  final PageEntry entry;
  final ChannelController controller;
  int pageType;
  final BaseView view;

  ProductDetailCallback(ChannelController controller, int code, BaseView view, BOCDetailView detailView, PageEntry entry) {
    super(code);
    
    this.pageType = 1;
    this.controller = controller;
    this.view = view;
    this.detailView = detailView;
    this.entry = entry;
  }

  @Override
  public void execute(TaskQueue taskQueue) throws Exception {
  	this.pageType = this.controller.app.channelState.currentChannel.counter.type;
    String reqUrl = this.controller.app.channelState.baseUrl + "&p=" + this.controller.app.channelState.currentChannel.counter.count;
    this.html = this.controller.app.httpManager.fetchText(reqUrl, this);
    if (this.controller.app.channelState.currentChannel.secure) {
		this.html = this.controller.app.transformString(this.html);
	}
    
    this.controller.app.channelState.parsePois(this.controller.app.channelState.currentChannel, this.html);
  }

  @Override
  public void onFinish(TaskQueue taskQueue) {
 	 this.controller.app.showError(this.detailView, this.getErrorMessage(), 17, true);
    super.onFinish(taskQueue);
  }

  @Override
  public void onResult(TaskQueue taskQueue) {
    this.controller.app.channelState.lastResponse = this.html;
    this.controller.app.pageProvider.select(0);
    this.controller.app.getCurrentPage(false, this.view).attach(this.controller.app.channelState);
    if(!this.detailView.runChangeChannel) {
      this.controller.app.channelState.lastEntry = this.entry;
      this.controller.app.channelState.lastPageType = this.pageType;
    }

    this.detailView.detailType = 1;
    this.detailView.runChangeChannel = true;
    this.detailView.showPage(null);
    AppUtils.refreshOnUiThread(this.detailView);
    super.onResult(taskQueue);
  }
}
