/*
 * Posts dialogs onto an activity's UI thread. handleResponse strips a leading status field from a
 * server message, posts RevealFindPasswordTask with the raw message, and shows the cleaned text
 * through showDialog, which posts ShowErrorDialogTask. showMessage and showError post
 * confirm-style dialog tasks directly. The static methods and showDialog return without doing
 * anything when the activity is null or finishing.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @desc 界面和UI相关
 */
public class UiUtils {

	private AppContext callback;
	public static boolean enabled = true;
	String confirmText = "确定";

	/**
	 * 执行返回回应
	 * @param activity 视图所在活动
	 * @param message 诊断或提示消息
	 */
	public static void showMessage(Activity activity, String message) {
		if ((activity == null) || (activity.isFinishing())) {
			return;
		}
		activity.runOnUiThread(new ShowConfirmDialogTask(activity, message));
	}

	/**
	 * 执行返回错误
	 * @param activity 视图所在活动
	 * @param message 诊断或提示消息
	 */
	public static void showError(Activity activity, String message) {
		if ((activity == null) || (activity.isFinishing())) {
			return;
		}
		activity.runOnUiThread(new ShowConfirmCancelDialogTask(activity, message));
	}

	public static List pendingDialogs = new ArrayList();

	/**
	 * 视图显示错误消息
	 * @param activity 视图所在活动
	 * @param context 应用上下文
	 * @param message 诊断或提示消息
	 */
	void handleResponse(Activity activity, AppContext context, String message,
			boolean updating) {
		String responseMessage = message;
		// 如果包含系统标记，则先移除系统标记。
		if ((responseMessage != null) && (responseMessage.contains("|"))) {
			String s = responseMessage.substring(
					responseMessage.indexOf("|") + 1, responseMessage.length());
			if ((s != null) && (s.startsWith("?"))) {
				s = s.substring(1);
			}
			responseMessage = s;
		}

		if (activity != null) {
			activity.runOnUiThread(new RevealFindPasswordTask(this, activity, message));
		}

		BaseView.debugFlag = true;
		this.callback = context;
				// A case-insensitive match on "signature" or "can not find channel" replaces the
				// server text with a generic server-error notice; any other message is shown as
				// stripped.
				if ((responseMessage != null)
						&& ((responseMessage
								.toLowerCase(Locale.getDefault()).contains(
								"signature")) || (responseMessage
								.toLowerCase(Locale.getDefault()).contains(
								"can not find channel")))) {
					showDialog(
							activity,
							"请求服务器异常");
				} else {
					showDialog(activity, responseMessage);
				}
	}

	/**
	 * 显示自定义对话框界面
	 * @param activity 视图所在活动
	 * @param message 诊断或提示消息
	 */
	public void showDialog(Activity activity,String message){
		if ((activity == null)
				|| (activity.isFinishing())) {
			return;
		}
		activity.runOnUiThread(new ShowErrorDialogTask(this, activity, message));
	}

}
