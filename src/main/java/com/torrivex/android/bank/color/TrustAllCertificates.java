/*
 * X509 trust manager whose client and server checks return without throwing for any chain and auth
 * type, and whose getAcceptedIssuers returns null.
 */
package com.torrivex.android.bank.color;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllCertificates implements X509TrustManager {    
    public void checkClientTrusted(X509Certificate[] chain, String authType) { }    
    public void checkServerTrusted(X509Certificate[] chain, String authType) { }    
    public X509Certificate[] getAcceptedIssuers() { return null; }    
}
