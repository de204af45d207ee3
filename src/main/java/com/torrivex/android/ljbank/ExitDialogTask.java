/*
 * Builds and shows a custom dialog with a message and two buttons. Confirm goes to
 * ExitConfirmListener, which exits the app. Cancel goes to RootCheckListener, which stores the
 * "isRootCheck" preference on the splash screen and schedules its delayed start.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class ExitDialogTask implements Runnable {
	ExitDialogTask(LPSplashScreen screen, Activity act, String txt) {
		this.screen = screen;
		this.activity = act;
		this.message = txt;
	}

	final LPSplashScreen screen;
	final Activity activity;
	final String message;
	@Override
	public void run() {
		final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
		View layout = LayoutInflater.from(activity).inflate(
				R.layout.custom_dialog, null);
		dialog.setContentView(layout);
		TextView tv = (TextView) layout.findViewById(
				R.id.content_text);
		tv.setText(message);
		Button confirmButton = (Button) layout
				.findViewById(R.id.confirm);
		confirmButton.setText("退出");
		Button cancelButton = (Button) layout.findViewById(R.id.cancel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setText("是");
		dialog.show();
		// The listeners are attached after show(), and each keeps the dialog so it can dismiss it
		// once its action is done.
		confirmButton.setOnClickListener(new ExitConfirmListener(this, dialog));
		cancelButton.setOnClickListener(new RootCheckListener(this, dialog));
	}
}
