package com.torrivex.android.ljbank;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a message in the app's one-button dialog (UiUtils.showMessage); OK closes it.
 */
class ShowConfirmDialogTask implements Runnable {
	final Activity activity;
	final String message;

	ShowConfirmDialogTask(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
		View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.content_text)).setText(message);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		confirm.setOnClickListener(new DialogCloseListener(dialog));
	}
}
