/*
 * Builds and shows the custom error dialog that UiUtils.showDialog posts to the UI thread. It sets
 * the dialog text, reveals the cancel button when needed, and attaches the confirm and cancel
 * listeners. The message must not be null, because contains is called on it.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class ShowErrorDialogTask implements Runnable {
	
	final UiUtils uiUtils;
	final Activity activity;
	final String message;
	
	ShowErrorDialogTask(UiUtils uu, Activity activity, String message){
		uiUtils = uu;
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {

		// 自定义的全体自定义对话框
		Dialog customDialog = new Dialog(activity, R.style.MyDialogStyle);
		View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
		customDialog.setContentView(view);
		TextView errorMsg = (TextView) view.findViewById(R.id.content_text);
		String finalMessage = this.message;

		// 服务器相关错误时提示将退出应用
		if (BaseView.loggedIn && finalMessage.contains("服务器")
				&& !finalMessage.contains("重试")) {
			String temp = finalMessage;
			if (finalMessage.endsWith("！") || finalMessage.endsWith("，")
					|| finalMessage.endsWith("。")) {
				temp = finalMessage.substring(0, finalMessage.length() - 1);
			}
			finalMessage = temp + "，将退出当前应用！";
		}
		errorMsg.setText(finalMessage);
		// 确定
		Button okButton = (Button) view.findViewById(R.id.confirm);
		Button cancelButton = (Button) view.findViewById(R.id.cancel);
		// 点到“退出手机银行”和GPS时，显示【取消】按钮
		if (message.contains("退出手机银行") || message.contains("GPS")) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.show();
		okButton.setOnClickListener(new ErrorDialogClickListener(this,finalMessage, customDialog));
		cancelButton.setOnClickListener(new DialogCloseListener(customDialog));
	}
}
