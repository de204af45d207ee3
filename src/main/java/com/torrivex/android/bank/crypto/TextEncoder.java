package com.torrivex.android.bank.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encoding of entered text (MD5 of its UTF-8 bytes as lower-case hex), so that two
 * entries can be compared without keeping them in clear.
 */
public class TextEncoder {

	public static String encode(String text) {
		try {
			return HexUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
