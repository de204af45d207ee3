package com.torrivex.android.bank.crypto;

import java.io.UnsupportedEncodingException;

/**
 * Hexadecimal text to and from bytes. Plain Java only.
 */
public final class HexUtils {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	private HexUtils() {
	}

	/** Two lower-case hex digits per byte, e.g. {0x0a, (byte) 0xff} gives "0aff". */
	public static String bytesToHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
			out[2 * i + 1] = DIGITS[data[i] & 0x0f];
		}
		return new String(out);
	}

	/** Reverses bytesToHex; upper- and lower-case digits are both read. */
	public static byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd number of hex digits");
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("not a hex digit at " + (2 * i));
			}
			out[i] = (byte) ((high << 4) | low);
		}
		return out;
	}

	/** Hex of the UTF-8 bytes of text. */
	public static String stringToHex(String text) {
		try {
			return bytesToHex(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
