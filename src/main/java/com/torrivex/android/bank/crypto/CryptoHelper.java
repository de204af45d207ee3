/*
 * Builds an encrypted form of a password in three stages. First, encryptDes 3DES-encrypts the
 * password under a key made from the UTF-8 bytes of random and Base64-encodes the result. Next,
 * hashMd5 turns that text into a lowercase hex MD5 digest. Last, RsaHelper encrypts the digest's
 * bytes with a built-in public key. encrypt runs these stages in that order and returns the RSA
 * output as hex with spaces removed.
 */
package com.torrivex.android.bank.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;

public class CryptoHelper {

	private String hashMd5(String plainText) {
		// Returns null if the MD5 algorithm is unavailable.
		String result = null;
		try {
			result = new String();
			result = toHex(MessageDigest.getInstance("MD5").digest(
					plainText.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String toHex(byte b[]) {
		String result = "";
		for (int n = 0; n < b.length; n++) {
			String s = Integer.toHexString(b[n] & 0xff);
			// A single-digit byte gets a leading zero so that every byte yields two characters;
			// 0x0a becomes "0a" rather than "a".
			if (s.length() == 1) {
				result = result + '0' + s;
			} else {
				result = result + s;
			}
		}
		return result;
	}

	private String encryptDes(String plainText, String key)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String encryptedText;
		// DESedeKeySpec uses the first 24 bytes of the key and throws InvalidKeyException if fewer
		// bytes are given.
		DESedeKeySpec dks = new DESedeKeySpec(key.getBytes("UTF-8"));

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		SecretKey secretKey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");// 3DES

		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] b = cipher.doFinal(plainText.getBytes());
		encryptedText = new String(Base64.encodeBase64(b));
		// Line breaks are removed so the Base64 text is one unbroken string before encrypt hashes
		// it.
		encryptedText = encryptedText.replaceAll("\r", "");
		encryptedText = encryptedText.replaceAll("\n", "");

		return encryptedText;
	}

	public String encrypt(String random, String password)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		String paddedRandom = encryptDes(password, random);

		RsaHelper rsa = new RsaHelper();
		rsa.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDdxv3gs7wPUwCUStIrQ61ayOt/f8zdftmNa32ptpr7SbAfZelDkJv3m4zlGCRYlUoK186EdG6PjziECzQ5FdBViwQGOyvoBJrg28iwHrehmha8Cpv7So74UP+lLRa8/tRHy2h5QsNznmPoJCDL5WBjEh416l+LjG4ZPshWWqMSkQIDAQAB");

		String hex = HexUtils.bytesToHex(rsa.encrypt(rsa.getPublicKey(), hashMd5(paddedRandom).getBytes()));
		hex = hex.replace(" ","");
		return hex;
	}
}
