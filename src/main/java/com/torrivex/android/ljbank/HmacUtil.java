package com.torrivex.android.ljbank;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests, HMAC and the TLS 1.0 style PRF of the session handshake, with the label of each
 * derivation.
 */
public final class HmacUtil {

    private HmacUtil() {
    }

    /** Label of the server's Finished verify data. */
    public static byte[] serverFinishedLabel() {
        return label("server finished");
    }

    /** Label of the client's Finished verify data. */
    public static byte[] clientFinishedLabel() {
        return label("client finished");
    }

    /** Label of the master secret made from the pre-master secret. */
    public static byte[] masterSecretLabel() {
        return label("master secret");
    }

    /** Label of the second master secret (verifyKey) made from the server's pre-master random. */
    public static byte[] masterSecret2Label() {
        return label("master secret 2");
    }

    /** Label of the key block (client and server keys, IVs and MAC keys). */
    public static byte[] keyExpansionLabel() {
        return label("key expansion");
    }

    /** Label of the 46 random bytes of the pre-master secret. */
    public static byte[] preMasterSecretLabel() {
        return label("pre master secret");
    }

    /** Label of the dynamic field key (user/dynamickey). */
    public static byte[] keyLabel() {
        return label("dynamic key");
    }

    private static byte[] label(final String text) {
        try {
            return text.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] sha1(final byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }

    /** HMAC of data with key; algorithm is a JCE MAC name such as "HmacSHA1". */
    public static byte[] computeHmac(final byte[] data, final byte[] key, final String algorithm)
            throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data);
    }

    /** HMAC of the UTF-8 bytes of text, Base64 encoded (the X-Emp-Signature header value). */
    public static String computeHmac(final String text, final byte[] key, final String algorithm)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        return Base64Coder.encode(computeHmac(text.getBytes("UTF-8"), key, algorithm));
    }

    /**
     * TLS 1.0 pseudo-random function: P_MD5 over the first half of the secret XOR P_SHA1 over
     * the second half (the halves share the middle byte when the length is odd), each fed with
     * label + seed; length bytes are returned.
     */
    public static byte[] prf(final byte[] secret, final byte[] label, final byte[] seed,
                             final int length) throws NoSuchAlgorithmException, InvalidKeyException {
        byte[] labelSeed = new byte[label.length + seed.length];
        System.arraycopy(label, 0, labelSeed, 0, label.length);
        System.arraycopy(seed, 0, labelSeed, label.length, seed.length);

        int half = (secret.length + 1) / 2;
        byte[] s1 = new byte[half];
        byte[] s2 = new byte[half];
        System.arraycopy(secret, 0, s1, 0, half);
        System.arraycopy(secret, secret.length - half, s2, 0, half);

        byte[] md5Part = expand("HmacMD5", s1, labelSeed, length);
        byte[] shaPart = expand("HmacSHA1", s2, labelSeed, length);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (md5Part[i] ^ shaPart[i]);
        }
        return result;
    }

    // P_hash: HMAC(secret, A(i) + seed) for A(0) = seed, A(i) = HMAC(secret, A(i-1)).
    private static byte[] expand(final String algorithm, final byte[] secret, final byte[] seed,
                                 final int length) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(secret, algorithm));
        byte[] result = new byte[length];
        byte[] a = seed;
        int filled = 0;
        while (filled < length) {
            a = mac.doFinal(a);
            mac.update(a);
            byte[] block = mac.doFinal(seed);
            int n = Math.min(block.length, length - filled);
            System.arraycopy(block, 0, result, filled, n);
            filled += n;
        }
        return result;
    }
}
