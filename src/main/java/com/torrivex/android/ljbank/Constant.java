package com.torrivex.android.ljbank;

import java.util.Vector;

/**
 * Record types and cipher lists of the session handshake. Every handshake record is one type
 * byte, a 4-byte big-endian length and the body; the type of record X is
 * handshakeTypes[htIndex.X.ordinal()].
 */
public final class Constant {

    /** Page entries FlowState archives off its stack and brings back (restoreStack). */
    static Vector archivedPois = new Vector();

    private Constant() {
    }

    /** The handshake records, in the order of handshakeTypes. */
    public enum htIndex {
        client_hello,
        server_hello,
        certificate,
        server_key_exchange,
        certificate_request,
        client_key_exchange,
        ChangeCipherSpec,
        finished,
        InitContent
    }

    /** Type byte of each record of htIndex (TLS handshake numbers where TLS has one). */
    public static final byte[] handshakeTypes = {
        1,   // client_hello
        2,   // server_hello
        11,  // certificate
        12,  // server_key_exchange
        13,  // certificate_request
        16,  // client_key_exchange
        21,  // ChangeCipherSpec
        20,  // finished
        23   // InitContent
    };

    /** Key exchange and MAC offered in the ClientHello: RSA, HMAC-SHA1. */
    public static final byte[] cipherTypes = {1, 2};

    /** Bulk cipher offered in the ClientHello: AES-256 (3) in CBC mode (1). */
    public static final byte[] cipherAlgorithms = {3, 1};
}
