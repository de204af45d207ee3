package com.torrivex.android.ljbank;

import android.graphics.Bitmap;
import android.util.Xml;

import org.xml.sax.SAXException;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.bank.color.PreferenceHelper;

class FormSubmitCallback extends Callback {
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
    String reply = (String)BaseView.app.httpManager.post(this.pageUrl, this.params, this, null, null);
    if(reply.contains("操作成功") 
    		|| reply.contains("name=\"clear_save_property\"")) {
    	// clear all values
    	BaseView.app.extraMap.clear();
    }

    AppUtils.log("BOCChannelEntity=====518+++###################  sendForm().reply : "+reply);
    if(reply.contains("pauseBankAlert")) {
		      this.controller.initialized = true;
		  	}
    
    // 手机续约
    if(reply.contains("<phone_identity ")) {
    	this.controller.app.channelState.renewPhoneIdentity();
    	return;
    }
    if(BaseView.app.channelState.request != null) {
    	if(BaseView.app.channelState.request.encrypted
    			&& !reply.startsWith("<")) {
	    	reply = BaseView.app.transformString(reply);
    	}
    }
    if(reply.contains("手机号码格式不正确")) {
    	BaseView.app.channelState.setEntry(this.detailView.currentPage2);
    }
    //处理查询结果的页面
    if(BaseView.app.xmlHandler == null) {
    	BaseView.app.xmlHandler = new PageXmlHandler(BaseView.app);
    }
    BaseView.app.xmlHandler.setup(4, this.view);
    Xml.parse((String)reply, BaseView.app.xmlHandler);
    BaseView.app.channelState.setEntry(BaseView.app.xmlHandler.getEntry());
    
  }

	@Override
	public void onFinish(TaskQueue taskQueue) {
		String message = this.getErrorMessage();
		if(message == null || !message.contains("|")) {
			AppUtils.pageRequest = false;
			BaseView.app.showError(this.detailView, this.getErrorMessage(), 17, true);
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

			BaseView.app.showError(this.detailView, (String)message, 17, true);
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
			BaseView.app.sessionManager.saveRememberedValue(ButtonHandler.lastFieldValue);
		  	ButtonHandler.lastFieldValue="";
		  	ButtonHandler.rememberPassword=false;
		} else if (ButtonHandler.pendingAccount != null && !ButtonHandler.pendingAccount.equals("")
				&& ButtonHandler.pendingAccount.contains("*")) {
			controller.app.sessionManager.saveAccount(ButtonHandler.pendingAccount);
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
				&& controller.app.channelState.getEntry() != null
				&& controller.app.channelState.getEntry() instanceof PageEntry
				&& ((PageEntry)controller.app.channelState.getEntry()).description.contains("<CodeTag")) {
			AppUtils.handleCodeTag(((PageEntry)
					controller.app.channelState.getEntry()).description, this.view);
			PageNavigator.getInstance().open(this.detailView, AppUtils.codeTagPage);
			controller.app.channelState.resetEntry();
		}
		else {
			this.detailView.resetTabBar();
			this.detailView.refreshUi();
			this.detailView.isRunChangeChannel = false;
			this.detailView.sessionActive = false;

			PageEntry entry = (PageEntry)controller.app.channelState.getEntry();
			if(entry == null) {
				BaseView.app.gotoMainView(this.detailView, false, AppUtils.reloadMain);
			}
			else {
				this.detailView.showResult((Object)entry);
			}

			AppUtils.hideLoading(this.detailView);
		}

		super.onResult(taskQueue);
	}
}
