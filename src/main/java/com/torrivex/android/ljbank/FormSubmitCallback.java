package com.torrivex.android.ljbank;

import android.graphics.Bitmap;
import android.util.Xml;

import org.xml.sax.SAXException;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.bank.color.PreferenceHelper;

class FormSubmitCallback extends Task {
	final BOCDetailView detailView;
	final BaseView view;
	final ChannelController controller;
	final String params;
  final String pageUrl;
	
  FormSubmitCallback(ChannelController controller, int code, String pageUrl, String params, BaseView view, BOCDetailView detailView) {
		super(code);
		
		this.controller = controller;
		this.pageUrl = pageUrl;
		this.params = params;
    this.view = view;
    this.detailView = detailView;
  }
  
	@Override
	public void execute(TaskQueue taskQueue) throws SAXException {
    String reply = (String)BaseView.pageManager.httpManager.sendRequest(this.pageUrl, this.params, this, null, null);
    if(reply.contains("操作成功") 
    		|| reply.contains("name=\"clear_save_property\"")) {
    	// clear all values
    	BaseView.pageManager.extraMap.clear();
    }

    AppUtils.logDebug("BOCChannelEntity=====518+++###################  sendForm().reply : "+reply);
    if(reply.contains("pauseBankAlert")) {
		      this.controller.initialized = true;
		  	}
    
    // 手机续约
    if(reply.contains("<phone_identity ")) {
    	this.controller.app.channelState.renewPhoneIdentity();
    	return;
    }
    if(BaseView.pageManager.channelState.currentChannel != null) {
    	if(BaseView.pageManager.channelState.currentChannel.secure
    			&& !reply.startsWith("<")) {
	    	reply = BaseView.pageManager.transformString(reply);
    	}
    }
    if(reply.contains("手机号码格式不正确")) {
    	BaseView.pageManager.channelState.currentPoi = this.detailView.currentPage2;
    }
    //处理查询结果的页面
    if(BaseView.pageManager.xmlHandler == null) {
    	BaseView.pageManager.xmlHandler = new PageXmlHandler(BaseView.pageManager);
    }
    BaseView.pageManager.xmlHandler.setup(4, this.view);
    Xml.parse(reply, BaseView.pageManager.xmlHandler);
    BaseView.pageManager.channelState.currentPoi = BaseView.pageManager.xmlHandler.getEntry();
    
  }

	@Override
	public void onFinish(TaskQueue taskQueue) {
		String message = this.getErrorMessage();
		if(message == null || !message.contains("|")) {
			AppUtils.pageRequest = false;
			BaseView.pageManager.showError(this.detailView, this.getErrorMessage(), 17, true);
		}
		else {
			AppUtils.pageRequest = false;
			if(message != null) {
				// 错误信息格式为 "消息|附加数据"
				String[] parts = message.split("\\|");
				message = parts[0];
				if(parts.length > 1) {
					String pathStr = parts[1];
					if(pathStr != null && pathStr.startsWith("?")) {
						pathStr = pathStr.substring(1);
					}

					if(pathStr != null && pathStr.length() > 0) {
						if(pathStr.equalsIgnoreCase("stopTimer")) {
							this.view.runOnUiThread(new ClearListenersTask(this));
						}
						else {
							byte[] byteData = Base64Coder.decode(pathStr);
							if(byteData != null) {
								Bitmap bitmap = BitmapUtil.decodeBytes(byteData);
								if(bitmap != null) {
									if(PageXmlHandler.checkCodeImage != null) {
										PageXmlHandler.checkCodeImage.setImage(bitmap);
									}

									this.detailView.runOnUiThread(new ShowProgressTask(this));
								}
							}
						}
					}
				}
			}

			BaseView.pageManager.showError(this.detailView, message, 17, true);
		}

		super.onFinish(taskQueue);
	}

	@Override
	public void onResult(TaskQueue taskQueue) {
		// refresh ui
    if(AppUtils.pageRequest) {
    	AppUtils.reloadMain = true;
    	AppUtils.pageRequest = false;
    }
		if(ButtonHandler.rememberPassword){
			BaseView.pageManager.sessionManager.setUserCode(ButtonHandler.lastFieldValue);
		  	ButtonHandler.lastFieldValue="";
		  	ButtonHandler.rememberPassword=false;
		} else if (ButtonHandler.pendingAccount != null && !ButtonHandler.pendingAccount.equals("")
				&& ButtonHandler.pendingAccount.contains("*")) {
			controller.app.sessionManager.addAccountNum(ButtonHandler.pendingAccount);
			ButtonHandler.pendingAccount = "";
		}
		// 该页面查询时收集客户信息，目前只用于登录保存
		if(this.pageUrl.contains("login/")) {
			String noteStr = PreferenceHelper.getPref(this.detailView, "note_phone");
		      //是否记住登录名设置为记住
			if("1".equals(noteStr)) {
				//取出来就赋值
				String loginName = PreferenceHelper.getPref(this.detailView, "login_name1");
				//保存起来
				PreferenceHelper.putPref(this.detailView, "login_name", loginName==null ? "" : loginName);
			} else {
				//重新置为空
				PreferenceHelper.putPref(this.detailView, "login_name", "");
			}
		}
		if(controller.app != null
				&& controller.app.channelState != null
				&& controller.app.channelState.currentPoi != null
				&& controller.app.channelState.currentPoi.description.contains("<CodeTag")) {
			AppUtils.parseXmlResponse(
					controller.app.channelState.currentPoi.description, this.view);
			QrCodeHelper.getInstance().startCapture(this.detailView, AppUtils.codeTagPage);
			controller.app.channelState.currentPoi = null;
		}
		else {
			this.detailView.resetTabBar();
			this.detailView.refreshUi();
			this.detailView.isRunChangeChannel = false;
			this.detailView.sessionActive = false;

			PoiInfo entry = controller.app.channelState.currentPoi;
			if(entry == null) {
				BaseView.pageManager.gotoMainView(this.detailView, false, AppUtils.reloadMain);
			}
			else {
				this.detailView.showResult(entry);
			}

			AppUtils.refreshOnUiThread(this.detailView);
		}

		super.onResult(taskQueue);
	}
}
