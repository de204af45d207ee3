/*
 * Sends a named request with its arguments as a queued task and decrypts the string reply with the
 * session key and IV; onResult hands the plaintext to the login handler, and onFinish shows the
 * error page.
 */
package com.torrivex.android.ljbank;

class StringTask extends Task {
	final UserManager owner;
	final String requestName;
	final String requestArgs;
	final BaseView view;
	String result = "";

	StringTask(UserManager owner, int priority, String requestName,
			String requestBody, BaseView view) {
		super(priority);
		this.owner = owner;
		this.requestName = requestName;
		this.requestArgs = requestBody;
		this.view = view;
	}

	@Override
	public void execute(TaskQueue taskQueue) {
		result = (String) owner.app.httpManager.sendRequest(requestName, requestArgs, this,
				null, null);
		try {
			// A decrypt failure leaves an empty result and stores the exception without a message,
			// so hasError is true and the queue calls onFinish; send failures go up to runSafely
			// instead.
			result = AESCipher.decrypt(result, AESCipher.sessionKey, AESCipher.sessionIv);
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
			setException(e);
		}

	}

	@Override
	public void onResult(TaskQueue taskQueue) {
		owner.handleLoginResponse(view,result);
	}

	@Override
	public void onFinish(TaskQueue taskQueue) {
		if (AppUtils.bankTypeSwitched) {
			AppConfig.switchBankMode();
			AppUtils.bankTypeSwitched = false;
		}
		owner.app.showErrorPage(view, getErrorMessage(), false);
		super.onFinish(taskQueue);
	}
}
