/*
 * Declares shift encoding and decoding, RSA encryption, reset and seed access, as implemented by
 * CipherProvider.
 */
package com.torrivex.android.bank.crypto;

public interface CipherSpec {
	Object encodeShift(int offset, String oldStr);

	Object decodeShift(int offset, String newStr);

	Object rsaEncrypt(String data);

	public void reset();

	public int getSeed();
}
