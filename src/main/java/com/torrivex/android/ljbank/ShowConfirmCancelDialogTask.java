package com.torrivex.android.ljbank;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The logout question of the title bar (UiUtils.showError with loginout_prompt) in the app's
 * two-button dialog: OK ends the signed-in session (LogoutClickListener), cancel only closes the
 * dialog.
 */
class ShowConfirmCancelDialogTask implements Runnable {
	final Activity activity;
	final String message;

	ShowConfirmCancelDialogTask(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
		View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.content_text)).setText(message);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setVisibility(View.VISIBLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		confirm.setOnClickListener(new LogoutClickListener(null, dialog));
		cancel.setOnClickListener(new DialogDismissListener4(null, dialog));
	}
}
