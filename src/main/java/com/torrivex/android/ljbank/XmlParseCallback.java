/*
 * Task that sends a request to the server, parses the XML reply into the channel state, and then
 * either handles a code-tag reply or opens the login detail screen. execute encrypts the payload
 * when a session key exists, calls the session manager, parses the response with the page
 * manager's handler, and pushes the parsed entry. onResult reads that same entry back with
 * peekPoi. For login and registration paths, execute also creates a secure channel when none is
 * current.
 */
package com.torrivex.android.ljbank;

import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.Gravity;

import org.xml.sax.SAXException;

class XmlParseCallback extends Task {

    final ButtonHandler owner;
    final BaseView view;
    final String url;
    final String requestPath;
    final BOCMainView activity;
    // 发送的数据，存在会话密钥时为加密后的内容
    String xml;
    
    XmlParseCallback(ButtonHandler owner, int priority, BaseView view, String url, String requestPath) {
        super(priority);
        this.owner = owner;
        this.view = view;
        this.url = url;
        this.requestPath = requestPath;
        // The view is cast to BOCMainView here, so a view of any other type fails at construction
        // with ClassCastException.
        activity = (BOCMainView)view;
        xml = url;
    }
    
    @Override
    public void execute(TaskQueue queue) throws SAXException {
        try {
            if (owner.owner.sessionManager.sessionKey != null)
                xml = AESCipher.encrypt(url, AESCipher.sessionKey,
                        AESCipher.sessionIv);
        } catch (Exception e) {
            AppUtils.logException(e);
            // A cipher failure is logged and rethrown as SAXException, the only checked exception
            // execute declares, so requestData is never reached.
            throw new SAXException(e);
        }
        
        String response = owner.owner.sessionManager.requestData(requestPath, xml, view, this);
        
        if (owner.owner.xmlHandler == null) 
            owner.owner.xmlHandler = new PageXmlHandler(BaseView.pageManager);
        
        // The handler is prepared with the target view before parsing, and each parse result is
        // pushed as a new channel entry that onResult inspects.
        BaseView.pageManager.xmlHandler.setup(4, view);
        // 解析xml
        Xml.parse(response, BaseView.pageManager.xmlHandler);
        
        // 解析出的item放入channelState
        BaseView.pageManager.channelState.pushPoi(
                BaseView.pageManager.xmlHandler
                        .getEntry());
        // 初始化登录用的Channel
        if ((requestPath.contains("to_login") || requestPath
                .contains("form/mobileRegister"))
                && BaseView.pageManager.channelState.currentChannel == null) {
            // A fresh Channel is made only when none is current, so an existing channel keeps its
            // state; only the new one is marked secure here.
            BaseView.pageManager.channelState.currentChannel = new Channel(
                    null);
            BaseView.pageManager.channelState.currentChannel.secure = true;
        }
    }
    
    @Override
    public void onResult(TaskQueue queue) {
        super.onResult(queue);
        // If the last channel entry is a PoiInfo whose description contains "<CodeTag", it is
        // processed, its page opened and the entry removed. Otherwise the login detail view opens.
        if (owner.owner != null && owner.owner.channelState != null
                && owner.owner.channelState.peekPoi() != null
                && (owner.owner.channelState
                        .peekPoi() instanceof PoiInfo)
                && ((PoiInfo) owner.owner.channelState
                        .peekPoi()).description
                        .contains("<CodeTag")) {
            // 处理CodeTag内容
            AppUtils.parseXmlResponse(
                    ((PoiInfo) owner.owner.channelState
                            .peekPoi()).description, view);
            QrCodeHelper.getInstance().startCapture(view,
                    AppUtils.codeTagPage);
            // Removing the handled entry keeps a later peekPoi from seeing the same code tag
            // again.
            owner.owner.channelState.popPoi();
        } else {
            // 跳转到登录页
            Intent intent = new Intent();
            intent.setClass(activity, BOCDetailView.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("getPreTitle", true);
            bundle.putBoolean("showTab", false);
            bundle.putBoolean("isRunChangeChannel", false);
            bundle.putBoolean("isAddChannelHistory", false);
            bundle.putString("accessory", "to_login");
            bundle.putInt("detailType",
                    2);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // The current activity is removed from the activity list and finished, so it leaves the
            // back stack.
            AppUtils.activityStack.remove(activity);
            activity.finish();
        }
    }
    
    @Override
    public void onFinish(TaskQueue queue) {
        owner.owner.showError(view, getErrorMessage(), Gravity.CENTER, true);
        super.onFinish(queue);
    }
}
