package com.torrivex.android.ljbank;

import android.util.Xml;

import org.xml.sax.SAXException;

class LoginFormCallback extends Task {
	final LPLoginView loginView;
	final ChannelController controller;
	final BaseView view;
	final String params;
  final String pageUrl;
  
  LoginFormCallback(ChannelController controller, int code, String pageUrl, String params, LPLoginView loginView, BaseView view) {
    super(code);
    
    this.controller = controller;
    this.pageUrl = pageUrl;
    this.params = params;
    this.loginView = loginView;
    this.view = view;
  }
  
  @Override
  public void execute(TaskQueue taskQueue) throws SAXException {
    String reply = (String)BaseView.pageManager.httpManager.sendRequest(this.pageUrl, this.params, this, null, null);
    AppUtils.logDebug("BOCChannelEntity=====647+++###################  sendForm().reply : "+reply);
    if(reply.contains("pauseBankAlert")) {
    	
	      this.controller.initialized = true;
	  	} else {
    	reply = BaseView.pageManager.transformString(reply);

    	if(reply.contains("手机号码格式不正确")) {
    		BaseView.pageManager.channelState.currentPoi = this.loginView.detailInfo;
    	}
    	
    	if(BaseView.pageManager.xmlHandler == null) {
    		BaseView.pageManager.xmlHandler = new PageXmlHandler(BaseView.pageManager);
    	}
    	BaseView.pageManager.xmlHandler.setup(4, this.view);
    	Xml.parse(reply, BaseView.pageManager.xmlHandler);
    	BaseView.pageManager.channelState.currentPoi = BaseView.pageManager.xmlHandler.getEntry();
    }
  }
  
  @Override
  public void onFinish(TaskQueue taskQueue) {
    BaseView.pageManager.showError(this.loginView, this.getErrorMessage(), 17, true);
    super.onFinish(taskQueue);
  }
  
  @Override
  public void onResult(TaskQueue taskQueue) {
    this.loginView.resetTabBar();
    this.loginView.refreshUi();
    this.loginView.sessionActive = false;
    this.loginView.handleLoginResponse(this.controller.app.channelState.currentPoi);
    AppUtils.refreshOnUiThread(this.loginView);
    super.onResult(taskQueue);
  }
}
