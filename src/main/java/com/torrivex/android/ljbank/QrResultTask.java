/*
 * Background task that turns a scanned code into a page. execute builds a request address from the
 * scanned text, rewrites it to secure path variants, sends it through the shared HTTP manager and
 * parses the reply into the channel state's current entry. onResult then shows that entry from the
 * view that opened the scanner, either starting a new detail screen or updating the open one, and
 * closes the scanner. onFinish reports failures. All three methods work on the shared
 * BaseView.pageManager state.
 */
package com.torrivex.android.ljbank;

import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;

import org.xml.sax.SAXException;

class QrResultTask extends Task
{
  final MipcaActivityCapture capture;
  final String qtext;
  final String dbcode;
  final int platform;
  final BaseView view;

  /**
   * p_m is the scanned text, p_db the dbcode and p_p the platform number placed in the query
   * string; p_v is kept as view.
   */
  QrResultTask(MipcaActivityCapture capture, int scope, String p_m, String p_db, int p_p, BaseView p_v)
  {
    super(scope);
    this.capture = capture;
    this.qtext = p_m;
    this.dbcode = p_db;
    this.platform = p_p;
    this.view = p_v;
  }
  
  @Override
  public void execute(TaskQueue taskQueue) throws SAXException
  {
    String param = "";
    // substring(2) drops the first two characters of the scanned text, so text shorter than two
    // characters throws. Example: text "ab/q?id=7" with dbcode X and platform 1 gives scheme +
    // "/q?id=7&dbcode=X&platform=1".
    String address = AppConfig.scheme + this.qtext.substring(2) + "&dbcode=" + this.dbcode + "&platform=" + this.platform;
    
    // A missing channel is replaced by a secure one, and the secure check after the request
    // depends on it.
    if (BaseView.pageManager.channelState.currentChannel == null)
    {
      BaseView.pageManager.channelState.currentChannel = new Channel(null);
      BaseView.pageManager.channelState.currentChannel.secure = true;
    }
    String specialAddress = null;
    // Only the first "/atompub/" is rewritten, so "/atompub/list" becomes "/atompub_s/list".
    int pos = address.indexOf("/atompub/");
    if (pos != -1)
    {
      specialAddress = address.substring(0, pos) + "/atompub_s/" + address.substring(pos + "/atompub/".length());
      address = specialAddress;
    }
    Channel ch = BaseView.pageManager.allChannels.getCurrentChannel();
    // The same rewrite for "/channel/" applies only when the currently selected channel is secure.
    if ((ch != null) && (ch.secure))
    {
      String specialAddress2 = null;
      int pos2 = address.indexOf("/channel/");
      if (pos2 != -1)
      {
        specialAddress2 = address.substring(0, pos2) + "/channel_s/" + address.substring(pos2 + "/channel/".length());
        
        address = specialAddress2;
      }
    }
    // The request body is encrypted with the session key and IV; if encryption fails, the trace is
    // printed and param keeps its earlier value.
    if (param != null) {
      try
      {
        param = AESCipher.encrypt(param, AESCipher.sessionKey, AESCipher.sessionIv);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    String xml = (String)BaseView.pageManager.httpManager.sendRequest(address, param, this, null, null);
    // On a secure channel, a reply that doesn't start with '<' isn't XML yet and goes through
    // transformString before parsing.
    if ((BaseView.pageManager.channelState.currentChannel.secure) && (!xml.startsWith("<"))) {
      xml = BaseView.pageManager.transformString(xml);
    }
    // The handler is created once and reused, with setup called before each parse.
    if (BaseView.pageManager.xmlHandler == null) {
      BaseView.pageManager.xmlHandler = new PageXmlHandler(BaseView.pageManager);
    }
    BaseView.pageManager.xmlHandler.setup(4, this.capture.previousView);
    
    Xml.parse(xml, BaseView.pageManager.xmlHandler);
    // getEntry returns what the parse built, and onResult reads it from currentPoi.
    BaseView.pageManager.channelState.currentPoi = BaseView.pageManager.xmlHandler.getEntry();
  }
  
  @Override
  public void onResult(TaskQueue taskQueue) {
    this.capture.previousView.refreshUi();
    this.capture.previousView.refreshUi();
    this.capture.previousView.sessionActive = false;
    if ((this.capture.previousView instanceof BOCMainView))
    {
      // the new detail view shows the top of the channel state (setPreTitle)
      BaseView.pageManager.channelState.pushPoi(BaseView.pageManager.channelState.currentPoi);
      Intent intent = new Intent();
      intent.setClass(this.capture.previousView, BOCDetailView.class);
      Bundle bl = new Bundle();
      bl.putBoolean("getPreTitle", true);
      bl.putBoolean("showTab", false);
      bl.putBoolean("isRunChangeChannel", false);
      bl.putBoolean("isAddChannelHistory", false);
      bl.putInt("detailType", 2);
      intent.putExtras(bl);
      this.capture.previousView.startActivity(intent);
      Task.dismissDialog(this.capture.previousView);
      this.capture.previousView.finish();
    }
    else if ((this.capture.previousView instanceof BOCDetailView))
    {
      // An open detail screen shows the entry in place instead of starting a new one.
      this.capture.detailView.detailType = 2;
      this.capture.detailView.showResult(BaseView.pageManager.channelState.currentPoi);
    }
    AppUtils.refreshOnUiThread(this.capture.previousView);
    
    // Tells ExitTimerTask that a page opened, so it skips reloading the main view.
    AppUtils.resultReady = true;
    super.onResult(taskQueue);
    this.capture.finish();
  }
  
  @Override
  public void onFinish(TaskQueue taskQueue)
  {
    // A timeout shows an error page on the original view and closes the scanner; any other failure
    // keeps the scanner open and shows the task's error message over it.
    if ((BaseView.pageManager.httpManager != null) && (BaseView.pageManager.httpManager.errorType != null) && (BaseView.pageManager.httpManager.errorType.equalsIgnoreCase("timeout")))
    {
      BaseView.pageManager.showErrorPage(this.capture.previousView, AppUtils.extractMessage(BaseView.pageManager.httpManager.errorMessage), false);
      BaseView.pageManager.finishLoad(this.capture.previousView);
      this.capture.finish();
    }
    else
    {
      this.capture.showMessage(this.capture, getErrorMessage());
    }
    super.onFinish(taskQueue);
  }
}
