package com.torrivex.android.bank.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Holds one RSA public key and encrypts with it (PKCS#1 v1.5 padding).
 */
public class RsaHelper {

	private PublicKey publicKey;

	/** Loads a Base64 encoded X.509 SubjectPublicKeyInfo. */
	public void loadPublicKey(String base64Key) throws NoSuchAlgorithmException,
			InvalidKeySpecException {
		byte[] encoded = Base64.decodeBase64(base64Key.getBytes());
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public byte[] encrypt(PublicKey key, byte[] data) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
