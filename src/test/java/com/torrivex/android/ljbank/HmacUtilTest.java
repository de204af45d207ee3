package com.torrivex.android.ljbank;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The session keys are cut from HmacUtil.prf, the TLS 1.0 PRF (RFC 2246 section 5). */
public class HmacUtilTest {
    @Test
    public void prfXorsMd5AndSha1StreamsOverTheSecretsHalves() throws Exception {
        byte[] seed = "client random + server random".getBytes(StandardCharsets.US_ASCII);
        for (int secretLength : new int[] {48, 47}) {
            byte[] secret = new byte[secretLength];
            for (int i = 0; i < secret.length; i++) {
                secret[i] = (byte) (i * 7 + 3);
            }
            // An odd secret gives both halves its middle byte.
            int half = (secretLength + 1) / 2;
            byte[] s1 = java.util.Arrays.copyOfRange(secret, 0, half);
            byte[] s2 = java.util.Arrays.copyOfRange(secret, secretLength - half, secretLength);
            byte[] labelSeed = concat(HmacUtil.keyExpansionLabel(), seed);
            byte[] md5 = pHash("HmacMD5", s1, labelSeed, 136);
            byte[] sha1 = pHash("HmacSHA1", s2, labelSeed, 136);
            byte[] expected = new byte[136];
            for (int i = 0; i < expected.length; i++) {
                expected[i] = (byte) (md5[i] ^ sha1[i]);
            }
            assertArrayEquals(expected, HmacUtil.prf(secret, HmacUtil.keyExpansionLabel(), seed, 136));
        }
    }

    /** P_hash of RFC 2246: HMAC(secret, A(i) + seed), A(0) = seed, A(i) = HMAC(secret, A(i-1)). */
    private static byte[] pHash(String algorithm, byte[] secret, byte[] seed, int length) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(secret, algorithm));
        byte[] out = new byte[0];
        for (byte[] a = mac.doFinal(seed); out.length < length; a = mac.doFinal(a)) {
            out = concat(out, mac.doFinal(concat(a, seed)));
        }
        return java.util.Arrays.copyOf(out, length);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
