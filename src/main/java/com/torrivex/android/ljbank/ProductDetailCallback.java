package com.torrivex.android.ljbank;

class ProductDetailCallback extends Callback {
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
  public void execute(TaskQueue taskQueue) {
  	this.pageType = this.controller.app.channelState.request.paging.pageType;
    String reqUrl = this.controller.app.channelState.baseUrl + "&p=" + this.controller.app.channelState.request.paging.pageParam;
    this.html = this.controller.app.httpManager.get(reqUrl, this);
    if (this.controller.app.channelState.request.encrypted) {
		this.html = this.controller.app.transformString(this.html);
	}
    
    this.controller.app.channelState.applyReply(this.controller.app.channelState.request, this.html);
  }

  @Override
  public void onFinish(TaskQueue taskQueue) {
 	 this.controller.app.showError(this.detailView, this.getErrorMessage(), 17, true);
    super.onFinish(taskQueue);
  }

  @Override
  public void onResult(TaskQueue taskQueue) {
    this.controller.app.channelState.pageHtml = this.html;
    this.controller.app.pageProvider.current.position = 0;
    this.controller.app.getCurrentPage(false, this.view).setChannelState(this.controller.app.channelState);
    if(!this.detailView.runChangeChannel) {
      this.controller.app.channelState.lastEntry = this.entry;
      this.controller.app.channelState.lastPageType = this.pageType;
    }

    this.detailView.detailType = 1;
    this.detailView.runChangeChannel = true;
    this.detailView.showPage(null);
    AppUtils.hideLoading(this.detailView);
    super.onResult(taskQueue);
  }
}
