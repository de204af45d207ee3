/*
 * Implements X509TrustManager by passing server-certificate checks to the platform's default trust
 * manager. That manager is looked up again on every check from a TrustManagerFactory using the
 * default algorithm. Client checks do nothing.
 */
package com.torrivex.android.ljbank;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 自定义证书管理器（服务器证书交由系统默认校验）
 */
class TrustAllCertsManager implements X509TrustManager {

	final HttpManager httpManager;

	TrustAllCertsManager(HttpManager httpManager) {
		this.httpManager = httpManager;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		platformTrustManager().checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	/** 取系统默认的证书管理器 */
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException exception) {
			throw new CertificateException(exception);
		}
		throw new CertificateException("No default X509TrustManager");
	}
}
