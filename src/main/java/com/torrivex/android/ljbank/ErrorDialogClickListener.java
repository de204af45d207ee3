package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * OK button of the message dialog (ShowErrorDialogTask). Closes the dialog; the messages that ask
 * for a step do it: a server error that ends the app ("将退出当前应用") and the exit question
 * ("退出手机银行") exit the app, the logout question ("退出手机银行登录") logs out, and a GPS
 * notice opens the location settings.
 */
class ErrorDialogClickListener implements View.OnClickListener {
	final ShowErrorDialogTask task;
	final String message;
	final Dialog dialog;

	ErrorDialogClickListener(ShowErrorDialogTask task, String message, Dialog dialog) {
		this.task = task;
		this.message = message;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (message == null) {
			return;
		}
		if (message.contains("将退出当前应用")) {
			AppContext.exitApp(task.activity);
		} else if (message.contains("退出手机银行登录")) {
			if (BaseView.pageManager != null) {
				BaseView.pageManager.showBadCookie(AppConfig.mainView);
			}
		} else if (message.contains("退出手机银行")) {
			AppContext.exitApp(task.activity);
		} else if (message.contains("GPS")) {
			task.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
	}
}
