package com.torrivex.android.ljbank;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * X.509 parsing and checking and RSA encryption for the session handshake.
 */
public final class CertUtil {

    private CertUtil() {
    }

    /** Reads one DER (or PEM) encoded X.509 certificate from in. */
    public static X509Certificate parseCertificate(final InputStream in) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(in);
    }

    /**
     * True when cert is within its validity period and its signature verifies with issuerKey
     * (the public key of the certificate that signed it).
     */
    public static boolean verifyCertificate(final X509Certificate cert, final PublicKey issuerKey) {
        try {
            cert.checkValidity();
            cert.verify(issuerKey);
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** Encrypts data to key with the given transformation, e.g. "RSA/ECB/PKCS1Padding". */
    public static byte[] rsaEncrypt(final byte[] data, final RSAPublicKey key,
                                    final String transformation) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException("RSA encryption failed: " + e.getMessage(), e);
        }
    }
}
