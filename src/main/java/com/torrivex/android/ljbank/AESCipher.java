package com.torrivex.android.ljbank;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESCipher {
  public static byte[] sessionKey;
  public static byte[] sessionIv;
  public static byte[] storedKey;
  public static byte[] storedIv;
  public static byte[] defaultKey = "12345678901234567890123456789012".getBytes();
  public static byte[] defaultIv = "1234567890123456".getBytes();
  
  public static String encrypt(String data, byte[] key, byte[] iv) 
      throws UnsupportedEncodingException, InvalidAlgorithmParameterException, 
        InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
        IllegalBlockSizeException, NoSuchPaddingException {
    data = Base64Coder.encode(AESCipher.encryptBytes(data.getBytes("UTF-8"), key, iv));
    return data;
  }

  public static byte[] encryptBytes(byte[] buffer, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	  Cipher cipher = AESCipher.createCipher(key, iv, Cipher.ENCRYPT_MODE);
    buffer = cipher.doFinal(buffer);
    return buffer;
  }
  
  public static String decrypt(String encrypted, byte[] sKey, byte[] iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    byte[] decrypted = AESCipher.decryptBytes(Base64Coder.decode(encrypted), sKey, iv);
    return new String(decrypted,"UTF-8");
  }

  public static byte[] decryptBytes(byte[] buffer, byte[] sKey, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	  Cipher cipher = AESCipher.createCipher(sKey, iv, Cipher.DECRYPT_MODE);
    buffer = cipher.doFinal(buffer);
    return buffer;
  }
  
  private static Cipher createCipher(byte[] sKey, byte[] iv, int opMode) 
      throws InvalidAlgorithmParameterException, InvalidKeyException, 
        NoSuchAlgorithmException, NoSuchPaddingException {
	  Cipher cipher;
	  try {
	    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
	  } catch (NoSuchAlgorithmException e) {
	    // A plain JDK knows the same AES padding only as PKCS5Padding; the bytes are identical.
	    cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	  }
	  IvParameterSpec ivSpec = new IvParameterSpec(iv);
    SecretKeySpec secretKey = new SecretKeySpec(sKey, "AES");
    AppUtils.logDebug("AESCipher============109++++++++initCipher的skey："+secretKey.toString());
    cipher.init(opMode, secretKey, ivSpec);
    return cipher;
  }
}
