package com.torrivex.android.ljbank;

import java.io.ByteArrayOutputStream;

final class Base64Coder
{
  static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  /**
   * '=' maps to 0 so padded groups decode. Any character outside the alphabet throws a
   * RuntimeException.
   */
  static int decodeSymbol(char paramChar)
  {
    int i;
    if ((paramChar >= 'A') && (paramChar <= 'Z'))
      i = paramChar - 65;
    else if ((paramChar >= 'a') && (paramChar <= 'z'))
      i = paramChar - 97 + 26;
    else if ((paramChar >= '0') && (paramChar <= '9'))
      i = paramChar - 48 + 26 + 26;
    else
      switch (paramChar)
      {
      case '+':
        i = 62;
        break;
      case '/':
        i = 63;
        break;
      case '=':
        i = 0;
        break;
      default:
        throw new RuntimeException("错误的数据格式引起decode出错： " + paramChar);
      }
    return i;
  }

  public static String encode(byte[] paramArrayOfByte)
  {
    return encodeTo(paramArrayOfByte, 0, paramArrayOfByte.length, null).toString();
  }

  public static StringBuffer encodeTo(byte[] paramArrayOfByte, int paramInt1, int paramInt2, StringBuffer paramStringBuffer)
  {
    StringBuffer localStringBuffer = paramStringBuffer;
    if (paramStringBuffer == null)
      localStringBuffer = new StringBuffer(3 * paramArrayOfByte.length / 2);
    // Full 3-byte groups go through while j ≤ paramInt2 - 3. The tail checks use paramInt1 +
    // paramInt2, and encode always passes offset 0.
    int i = paramInt2 - 3;
    int j = paramInt1;
    int k = 0;
    while (j <= i)
    {
      int i2 = (0xFF & paramArrayOfByte[j]) << 16 | (0xFF & paramArrayOfByte[(j + 1)]) << 8 | 0xFF & paramArrayOfByte[(j + 2)];
      localStringBuffer.append(ALPHABET[(0x3F & i2 >> 18)]);
      localStringBuffer.append(ALPHABET[(0x3F & i2 >> 12)]);
      localStringBuffer.append(ALPHABET[(0x3F & i2 >> 6)]);
      localStringBuffer.append(ALPHABET[(i2 & 0x3F)]);
      j += 3;
      // line break after every 15 groups
      int m = k + 1;
      // k counts the groups on the current line, so each line holds 15 groups, which is 60
      // characters.
      if (k >= 14)
      {
        localStringBuffer.append("\r\n");
        m = 0;
      }
      k = m;
    }
    // Two leftover bytes give three symbols and "=". One byte gives two symbols and "==": 0x4D
    // encodes as "TQ==".
    if (j == -2 + (paramInt1 + paramInt2))
    {
      int n = 0xFF & paramArrayOfByte[j];
      int i1 = j + 1;
      int i3 = n << 16 | (0xFF & paramArrayOfByte[i1]) << 8;
      localStringBuffer.append(ALPHABET[(0x3F & i3 >> 18)]);
      localStringBuffer.append(ALPHABET[(0x3F & i3 >> 12)]);
      localStringBuffer.append(ALPHABET[(0x3F & i3 >> 6)]);
      localStringBuffer.append("=");
      return localStringBuffer;
    }
    if (j == -1 + (paramInt1 + paramInt2))
    {
      int m = 0xFF & paramArrayOfByte[j];
      localStringBuffer.append(ALPHABET[(0x3F & m << 16 >> 18)]);
      localStringBuffer.append(ALPHABET[(0x3F & m << 16 >> 12)]);
      localStringBuffer.append("==");
    }
    return localStringBuffer;
  }

  static byte[] decode(String paramString)
  {
    if (paramString == null)
      return null;
    return decodeToStream(paramString).toByteArray();
  }

  private static ByteArrayOutputStream decodeToStream(String paramString)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    int i = paramString.length();
    int j = 0;
    while (true)
    {
      // skip whitespace and control characters
      if ((j < i) && (paramString.charAt(j) <= ' ') && (paramString.charAt(j) != '<'))
      {
        j++;
        continue;
      }
      if (j == i)
        return localByteArrayOutputStream;
      int k = (decodeSymbol(paramString.charAt(j)) << 18) + (decodeSymbol(paramString.charAt(j + 1)) << 12) + (decodeSymbol(paramString.charAt(j + 2)) << 6) + decodeSymbol(paramString.charAt(j + 3));
      localByteArrayOutputStream.write(k >> 16 & 0xFF);
      // '=' in third place means the group held one byte; in fourth place, two bytes.
      if (paramString.charAt(j + 2) == '=')
        return localByteArrayOutputStream;
      localByteArrayOutputStream.write(k >> 8 & 0xFF);
      if (paramString.charAt(j + 3) == '=')
        break;
      localByteArrayOutputStream.write(k & 0xFF);
      j += 4;
    }
    return localByteArrayOutputStream;
  }
}
