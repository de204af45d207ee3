/*
 * Hostname verifier whose verify method returns true for every hostname and session it is given.
 */
package com.torrivex.android.bank.color;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnames implements HostnameVerifier {    
    public boolean verify(String hostname, SSLSession session) { return true; }    
}
