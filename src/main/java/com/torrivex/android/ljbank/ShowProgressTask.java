package com.torrivex.android.ljbank;

import android.view.View;

class ShowProgressTask implements Runnable {
	final FormSubmitCallback callback;

  ShowProgressTask(FormSubmitCallback callback) {
  	this.callback = callback;
  }
  
  @Override
  public void run() {
    if(PageXmlHandler.hiddenTable != null) {
    	PageXmlHandler.hiddenTable.setVisibility(View.VISIBLE);
    }
  }
}
