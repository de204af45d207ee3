/*
 * Runs on the UI thread after a server response. When the text before the first '|' is "1", every
 * LPHtmlText in the activity's addedViews whose pageName is "findpwd" is made visible; in all
 * cases the progress dialog on AppConfig.mainView is then dismissed. Nothing happens once the
 * activity is finishing, and the activity must be a BaseView or the casts fail.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.view.View;

class RevealFindPasswordTask implements Runnable {
	
	final UiUtils uiUtils;
	final Activity activity;
	final String message;
	
	RevealFindPasswordTask(UiUtils uu, Activity activity, String message){
		uiUtils = uu;
		this.activity = activity;
		this.message = message;
	}

	public void run() {

		if (!activity.isFinishing()) {
			boolean showFlag = false;
			// Only the text before the first '|' counts: "1|msg" shows the views, while "0|msg" or
			// a message without '|' leaves them unchanged.
			if ((message != null)
					&& (message.contains("|"))) {
				String showFlagStr = message
						.substring(
								0,
								message.indexOf("|"));

				if (showFlagStr.equals("1")) {
					showFlag = true;
				}

			}
			if (showFlag) {
				// 找回密码按钮显示控制
				int largestLoop = ((BaseView) activity).addedViews.size();
				for (int index = 0; index < largestLoop; index++) {
					if(((BaseView) activity).addedViews.elementAt(index) instanceof LPHtmlText){
						AppUtils.logDebug("shifouxianshi  zhaohuimima"+message);
						LPHtmlText inputText =(LPHtmlText) ((BaseView) activity).addedViews.elementAt(index);
						 if ((inputText.pageName != null)
						 && (inputText.pageName.equals("findpwd"))) {
						 inputText.setVisibility(View.VISIBLE);
						 inputText.invalidate();
						 }
					}
				}
			}
			Task.dismissDialog(AppConfig.mainView);
		}
	}

}
