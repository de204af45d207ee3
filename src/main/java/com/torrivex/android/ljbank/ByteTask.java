/*
 * Runs the connection handshake as a queued task: the payload goes base64-encoded to the hello
 * URL, each reply is handed to the owner for the handshake step, and the processed key-exchange
 * text is kept for onResult to pass to the login handler.
 */
package com.torrivex.android.ljbank;

class ByteTask extends Task {
	final UserManager owner;
	final byte[] payload;
	final BaseView view;
	String result = "";

	ByteTask(UserManager owner, int priority, byte[] payload, BaseView view) {
		super(priority);
		this.owner = owner;
		this.payload = payload;
		this.view = view;
	}

	@Override
	public void execute(TaskQueue taskQueue) {

		HttpManager httpManager = owner.app.httpManager;
		byte[] body = null;
		try {
			String url = AppConfig.helloUrl;
			byte[] body2 = payload;
			// The owner keeps the raw payload, while the request below carries only its base64
			// form.
			owner.ClientHelloBody = payload;
			String encoded = Base64Coder.encode(body2);
			// There are up to five tries, and the loop stops once the handshake body has at least
			// four bytes; five short bodies end in a cannot-connect error.
			for (int i = 0; i < 5; i++) {
				byte[] response;
				try {
					response = (byte[]) httpManager.sendRequest(url, encoded, this,
							"application/octet-stream", null);
				} catch (Exception e) {
					// A missing gateway in connection mode 0 switches the shared HTTP manager to
					// mode 1, where it stays for later requests, and resends once; if that resend
					// fails, its own exception leaves the loop.
					if (e instanceof NoGatewayException && httpManager.connectionMode == 0) {
						httpManager.connectionMode = 1;
						response = (byte[]) httpManager.sendRequest(url, encoded, this,
								"application/octet-stream", null);
					} else {
						throw new Exception("通信异常，请检查您的网络设置及通讯情况!");
					}
				}
				owner.storeServerHello(response);
				body = owner.requestHandshake(this);
				if (body.length >= 4) {
					break;
				}
			}
			if (body.length < 4) {
				throw new Exception("无法连接服务器。");
			}

			result = owner.processServerKeyExchangeResponse(body);
		} catch (Throwable e) {
			// This rethrows checked failures without declaring them, so runSafely records them as
			// this task's error.
			throw ByteTask.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public void onResult(TaskQueue taskQueue) {
		owner.handleLoginResponse(view,result);
	}

	@Override
	public void onFinish(TaskQueue taskQueue) {
		// switchBankMode runs once and the flag is cleared, so a later failure does not switch
		// again.
		if (AppUtils.bankTypeSwitched) {
			AppConfig.switchBankMode();
			AppUtils.bankTypeSwitched = false;
		}
		owner.app.showErrorPage(view, getErrorMessage(), false);
		super.onFinish(taskQueue);
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
