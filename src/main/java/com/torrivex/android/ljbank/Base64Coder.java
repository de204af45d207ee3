/*
 * Converts between bytes and standard Base64 text with the "+/" alphabet and "=" padding. encodeTo
 * packs each 3 bytes into a 24-bit value and emits four 6-bit symbols, then pads the tail. decode
 * reverses this four characters at a time through decodeSymbol, skipping whitespace such as the
 * CRLF breaks the encoder inserts.
 */
package com.torrivex.android.ljbank;

import java.io.ByteArrayOutputStream;

final class Base64Coder
{
  static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  static int decodeSymbol(char c)
  {
    int i;
    if ((c >= 'A') && (c <= 'Z'))
      i = c - 65;
    else if ((c >= 'a') && (c <= 'z'))
      i = c - 97 + 26;
    else if ((c >= '0') && (c <= '9'))
      i = c - 48 + 26 + 26;
    else
      switch (c)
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
        throw new RuntimeException("错误的数据格式引起decode出错： " + c);
      }
    return i;
  }

  public static String encode(byte[] data)
  {
    return encodeTo(data, 0, data.length, null).toString();
  }

  public static StringBuffer encodeTo(byte[] data, int offset, int length, StringBuffer out)
  {
    StringBuffer buffer = out;
    if (out == null)
      buffer = new StringBuffer(3 * data.length / 2);
    // Full 3-byte groups go through while j ≤ length - 3. The tail checks use offset +
    // length, and encode always passes offset 0.
    int i = length - 3;
    int j = offset;
    int k = 0;
    while (j <= i)
    {
      int i2 = (0xFF & data[j]) << 16 | (0xFF & data[(j + 1)]) << 8 | 0xFF & data[(j + 2)];
      buffer.append(ALPHABET[(0x3F & i2 >> 18)]);
      buffer.append(ALPHABET[(0x3F & i2 >> 12)]);
      buffer.append(ALPHABET[(0x3F & i2 >> 6)]);
      buffer.append(ALPHABET[(i2 & 0x3F)]);
      j += 3;
      // line break after every 15 groups
      int m = k + 1;
      if (k >= 14)
      {
        buffer.append("\r\n");
        m = 0;
      }
      k = m;
    }
    // Two bytes left: their 16 bits fill three symbols, then one "=". "Ma" (0x4D, 0x61) gives
    // "TWE=".
    if (j == -2 + (offset + length))
    {
      int n = 0xFF & data[j];
      int i1 = j + 1;
      int i3 = n << 16 | (0xFF & data[i1]) << 8;
      buffer.append(ALPHABET[(0x3F & i3 >> 18)]);
      buffer.append(ALPHABET[(0x3F & i3 >> 12)]);
      buffer.append(ALPHABET[(0x3F & i3 >> 6)]);
      buffer.append("=");
      return buffer;
    }
    // One byte left gives two symbols and "==", so "M" gives "TQ==".
    if (j == -1 + (offset + length))
    {
      int m = 0xFF & data[j];
      buffer.append(ALPHABET[(0x3F & m << 16 >> 18)]);
      buffer.append(ALPHABET[(0x3F & m << 16 >> 12)]);
      buffer.append("==");
    }
    return buffer;
  }

  static byte[] decode(String text)
  {
    if (text == null)
      return null;
    return decodeToStream(text).toByteArray();
  }

  private static ByteArrayOutputStream decodeToStream(String text)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int i = text.length();
    int j = 0;
    while (true)
    {
      // skip whitespace and control characters
      if ((j < i) && (text.charAt(j) <= ' ') && (text.charAt(j) != '<'))
      {
        j++;
        continue;
      }
      if (j == i)
        return out;
      // Expects four symbols from j, so a final group shorter than four characters throws
      // StringIndexOutOfBoundsException. "TWE=" sums to 0x4D6100, which writes 0x4D and 0x61.
      int k = (decodeSymbol(text.charAt(j)) << 18) + (decodeSymbol(text.charAt(j + 1)) << 12) + (decodeSymbol(text.charAt(j + 2)) << 6) + decodeSymbol(text.charAt(j + 3));
      out.write(k >> 16 & 0xFF);
      // Padding ends decoding: '=' in the third place writes one byte and '=' in the fourth writes
      // two, so anything after the first padded group is ignored.
      if (text.charAt(j + 2) == '=')
        return out;
      out.write(k >> 8 & 0xFF);
      if (text.charAt(j + 3) == '=')
        break;
      out.write(k & 0xFF);
      j += 4;
    }
    return out;
  }
}
