/*
 * Checks HTTPS hostnames by passing each hostname and session to the platform's default
 * HttpsURLConnection verifier and returning its verdict unchanged.
 */
package com.torrivex.android.ljbank;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 自定义域名检查规则（交由系统默认校验）
 */
class AcceptAllHostnameVerifier implements HostnameVerifier {

	final HttpManager httpManager;

	AcceptAllHostnameVerifier(HttpManager httpManager) {
		this.httpManager = httpManager;
	}

	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
