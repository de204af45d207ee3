package com.torrivex.android.ljbank;

import android.util.Xml;

import org.xml.sax.SAXException;

class LoginFormCallback extends Callback {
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
    String reply = (String)BaseView.app.httpManager.post(this.pageUrl, this.params, this, null, null);
    AppUtils.log("BOCChannelEntity=====647+++###################  sendForm().reply : "+reply);
    if(reply.contains("pauseBankAlert")) {
    	
	      this.controller.initialized = true;
	  	} else {
    	reply = BaseView.app.transformString(reply);

    	if(reply.contains("手机号码格式不正确")) {
    		BaseView.app.channelState.setEntry(this.loginView.detailInfo);
    	}
    	
    	if(BaseView.app.xmlHandler == null) {
    		BaseView.app.xmlHandler = new PageXmlHandler(BaseView.app);
    	}
    	BaseView.app.xmlHandler.setup(4, this.view);
    	Xml.parse((String)reply, BaseView.app.xmlHandler);
    	BaseView.app.channelState.setEntry(BaseView.app.xmlHandler.getEntry());
    }
  }
  
  @Override
  public void onFinish(TaskQueue taskQueue) {
    BaseView.app.showError(this.loginView, this.getErrorMessage(), 17, true);
    super.onFinish(taskQueue);
  }
  
  @Override
  public void onResult(TaskQueue taskQueue) {
    this.loginView.resetTabBar();
    this.loginView.refreshUi();
    this.loginView.sessionActive = false;
    this.loginView.showPage((PageEntry)this.controller.app.channelState.getEntry());
    AppUtils.hideLoading(this.loginView);
    super.onResult(taskQueue);
  }
}
