package com.torrivex.android.ljbank;

/**
 * Resumes a saved session: posts the one-shot hello (ClientHello, ClientKeyExchange,
 * ChangeCipherSpec and Finished, built by UserManager.createFacilityClientHello) to the handshake
 * URL and reads the server's whole answer with UserManager.processServerHello. The initial
 * content then goes through handleLoginResponse, as after a full handshake (ByteTask).
 */
class LoginTask extends Task {
	final UserManager owner;
	final BaseView view;
	final byte[] payload;
	String result = "";

	/** eSmart is the flag resumeSession passes on; the resumed hello is the same either way. */
	LoginTask(UserManager owner, int priority, BaseView view, byte[] payload, boolean eSmart) {
		super(priority);
		this.owner = owner;
		this.view = view;
		this.payload = payload;
	}

	@Override
	public void execute(TaskQueue taskQueue) {
		HttpManager httpManager = owner.app.httpManager;
		try {
			String url = AppConfig.handshakeUrl;
			// The Finished of the server is computed over this body and the server's records.
			owner.ClientHelloBody = payload;
			String encoded = Base64Coder.encode(payload);
			byte[] response;
			try {
				response = (byte[]) httpManager.sendRequest(url, encoded, this,
						"application/octet-stream", null);
			} catch (Exception e) {
				if (e instanceof NoGatewayException && httpManager.connectionMode == 0) {
					httpManager.connectionMode = 1;
					response = (byte[]) httpManager.sendRequest(url, encoded, this,
							"application/octet-stream", null);
				} else {
					throw new Exception("通信异常，请检查您的网络设置及通讯情况!");
				}
			}
			result = owner.processServerHello(response);
		} catch (Throwable e) {
			throw ByteTask.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public void onResult(TaskQueue taskQueue) {
		owner.handleLoginResponse(view, result);
	}

	@Override
	public void onFinish(TaskQueue taskQueue) {
		owner.app.showErrorPage(view, getErrorMessage(), false);
		super.onFinish(taskQueue);
	}
}
