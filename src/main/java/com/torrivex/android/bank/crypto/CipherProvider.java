/*
 * Singleton implementing CipherSpec with a reversible character shift and RSA encryption under a
 * built-in public key. getInstance creates the instance and draws a seed from 1 to 72 only once.
 * reset clears both, so the next getInstance picks a new seed. encodeShift and decodeShift rotate
 * only the characters '0' through 'z', a 75-character range, and leave every other character
 * unchanged.
 */
package com.torrivex.android.bank.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CipherProvider implements CipherSpec {
	private static CipherProvider instance;
	private static int seed;

	private CipherProvider() {
	}

	public static CipherProvider getInstance() {
		if (null == instance) {
			instance = new CipherProvider();
			seed = (int) (Math.random() * 72) + 1;
		}
		return instance;
	}

	// Shifts characters in the range '0'..'z' by offset, wrapping within that range
	@Override
	public Object encodeShift(int offset, String oldStr) {
		int len = oldStr.length();
		StringBuffer newStr = new StringBuffer();
		for (int i = 0; i < len; i++) {
			int ch = oldStr.charAt(i);
			if (ch >= 48 && ch <= 122) {
				ch -= 48;
				ch += offset;
				// With offset 3, 'z' (122) becomes 74+3 = 77, and 77 % 75 = 2, giving '2' (50).
				ch %= 75;
				ch += 48;
			}
			newStr.append((char) ch);
		}
		return newStr.toString();
	}

	// Reverses encodeShift
	@Override
	public Object decodeShift(int offset, String newStr) {
		StringBuffer oldStr = new StringBuffer();
		int len = newStr.length();
		for (int i = 0; i < len; i++) {
			int ch = newStr.charAt(i);
			if (ch >= 48 && ch <= 122) {
				// Undoes the wrap: '2' (50) with offset 3 gives 2 < 3, so the result is
				// 50+122-48+1-3 = 122, back to 'z'. A round trip holds for offsets 0 to 74.
				if (ch - 48 >= offset) {
					ch = ch - offset;
				} else {
					ch = (ch + 122) - 48 + 1 - offset;
				}
			}
			oldStr.append((char) ch);
		}
		return oldStr.toString();
	}

	@Override
	public int getSeed() {
		return seed;
	}

	@Override
	public void reset() {
		instance = null;
		// An instance kept from before the reset reports -1 until getInstance runs again.
		seed = -1;
	}

	@Override
	public Object rsaEncrypt(String data) {
		String encrypted = null;
		try {
			X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(
					HexUtils.hexToBytes(
							"30819f300d06092a864886f70d010101050003818d0030818902818100D16A40628F3DD670DC3599397FDF8DD5D41F85FCA4FCE26E5FA89C3FD40BAB520FDB1CD7E7FC338115A8DE6F47E8B1C29EAB68B08FB30CD42F0789213AB0D3626AB9422D67DD317A0F3E9C5E5EE0C7A4C0D6EB6AA9852BEDBC2682004780EE7CCE24082246C1B283E5CC8DB74FE7FB23B02342DC2739EB1342EE38DE1E872CDF0203010001"));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
			byte[] b = HexUtils.hexToBytes(HexUtils.stringToHex(data));
			Cipher cipher = Cipher
					.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			encrypted = HexUtils.bytesToHex(cipher.doFinal(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}
}
