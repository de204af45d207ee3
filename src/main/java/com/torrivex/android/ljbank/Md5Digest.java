/*
 * Computes MD5 in plain Java, with longs holding unsigned 32-bit words. reset loads the starting
 * chaining words and zeroes the bit count, update pushes bytes through a 64-byte buffer and calls
 * transform for each full block, and finish adds padding and the message length before writing the
 * state out as 16 bytes. hash and digest each run reset, update and finish once per call. An
 * instance holds only one computation at a time, because hash reuses its fields.
 */
package com.torrivex.android.ljbank;

import java.util.Locale;

// MD5 message digest; hash() returns the lowercase hex form
public class Md5Digest
{
  /**
   * A single 1 bit (0x80) followed by zeros; finish takes only as many bytes as it needs, between
   * 1 and 64.
   */
  static final byte[] PADDING = { -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  /**
   * Hex string from the last hash call, rebuilt from empty on each call.
   */
  public String hexDigest;
  /**
   * Four chaining words; only their low 32 bits reach the output, since encodeLongs takes bytes
   * 0-3 of each.
   */
  private long[] state = new long[4];
  /**
   * Message length in bits, low part in count[0]; finish turns it into the 8-byte length field.
   */
  private long[] count = new long[2];
  /**
   * Bytes of the current unfinished 64-byte block, kept between update calls.
   */
  private byte[] buffer = new byte[64];
  private byte[] digestBytes = new byte[16];
  
  public Md5Digest()
  {
    reset();
  }
  
  /**
   * Widens a byte to 0-255 (for example -1 becomes 255), so decodeBytes can OR bytes together
   * without sign bits spilling into higher positions.
   */
  public static long toUnsigned(byte b)
  {
    return b >= 0 ? b : (b & 0xFF);
  }
  
  /**
   * Bitwise choice: each result bit comes from c where b has a 1 and from d where b has a 0.
   */
  private long roundF(long b, long c, long d)
  {
    return c & b | (b ^ 0xFFFFFFFF) & d;
  }
  
  /**
   * One step: adds the round function, message word x and constant ac to a, rotates left by s
   * within 32 bits through the int casts, then adds b.
   */
  private long stepF(long a, long b, long c, long d, long x, long s, long ac)
  {
    long i = roundF(b, c, d) + x + ac + a;
    

    return ((int)i >>> (int)(32L - s) | (int)i << (int)s) + b;
  }
  
  /**
   * Zeroes the bit count and loads the four chaining words MD5 starts from; hash calls it first so
   * one instance can be reused.
   */
  private void reset()
  {
    this.count[0] = 0L;
    this.count[1] = 0L;
    

    this.state[0] = 1732584193L;
    this.state[1] = 4023233417L;
    this.state[2] = 2562383102L;
    this.state[3] = 271733878L;
  }
  
  /**
   * Appends len bytes; index is the number of bytes already waiting in buffer (bit count / 8, mod
   * 64). If the input completes the buffer, that block is transformed, every further whole 64-byte
   * run is transformed directly from input, and the tail is kept. Example: with 60 bytes buffered
   * and len 10, partLen 4 fills and transforms the buffer, no full block remains, and the last 6
   * bytes go to buffer[0..5].
   */
  private void update(byte[] input, int len)
  {
    byte[] block = new byte['@'];
    int index = (int)(this.count[0] >>> 3) & 0x3F;
    
    this.count[0] = (this.count[0] + (len << 3));
    if (this.count[0] < (len << 3)) {
      this.count[1] += 1L;
    }
    this.count[1] += (len >>> 29);
    
    int partLen = 64 - index;
    int i = 0;
    if (len >= partLen)
    {
      copyBytes(this.buffer, input, index, 0, partLen);
      transform(this.buffer);
      // i + 63 < len holds while a full 64 bytes remain from position i.
      for (i = partLen; i + 63 < len; i += 64)
      {
        copyBytes(block, input, 0, i, 64);
        transform(block);
      }
      index = 0;
    }
    copyBytes(this.buffer, input, index, i, len - i);
  }
  
  private void copyBytes(byte[] blocks, byte[] b, int blocksStart, int bStart, int len)
  {
    for (int i = 0; i < len; i++) {
      blocks[(blocksStart + i)] = b[(bStart + i)];
    }
  }
  
  /**
   * Writes the low 32 bits of each long as 4 bytes, least significant first; len counts output
   * bytes, so 16 writes all four state words.
   */
  private void encodeLongs(byte[] output, long[] input, int len)
  {
    int i = 0;
    for (int j = 0; j < len; j += 4)
    {
      output[j] = ((byte)(int)(input[i] & 0xFF));
      output[(j + 1)] = ((byte)(int)(input[i] >>> 8 & 0xFF));
      output[(j + 2)] = ((byte)(int)(input[i] >>> 16 & 0xFF));
      output[(j + 3)] = ((byte)(int)(input[i] >>> 24 & 0xFF));i++;
    }
  }
  
  /**
   * Reverse of encodeLongs: each word is built from 4 little-endian bytes, so bytes 01 00 00 00
   * give 1.
   */
  private void decodeBytes(long[] output, byte[] input, int len)
  {
    int i = 0;
    for (int j = 0; j < len; j += 4)
    {
      output[i] = (toUnsigned(input[j]) | toUnsigned(input[(j + 1)]) << 8 | toUnsigned(input[(j + 2)]) << 16 | toUnsigned(input[(j + 3)]) << 24);i++;
    }
  }
  
  /**
   * Static one-shot form that returns the 16 raw digest bytes instead of hex.
   */
  public static byte[] digest(byte[] input)
  {
    Md5Digest context = new Md5Digest();
    context.reset();
    context.update(input, input.length);
    context.finish();
    return context.digestBytes;
  }
  
  /**
   * Bitwise choice again: bits of b where d has a 1, bits of c where d has a 0.
   */
  private long roundG(long b, long c, long d)
  {
    return b & d | c & (d ^ 0xFFFFFFFF);
  }
  
  /**
   * Same step shape as stepF, with roundG as the mixing function.
   */
  private long stepG(long a, long b, long c, long d, long x, long s, long ac)
  {
    long i = roundG(b, c, d) + x + ac + a;
    

    return ((int)i >>> (int)(32L - s) | (int)i << (int)s) + b;
  }
  
  /**
   * Two hex digits for one byte; the & 0xF masks drop the sign extension, so -1 gives "ff".
   */
  public static String toHex(byte b)
  {
    char[] digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    
    char[] array = { digit[(0xF & b >>> 4)], digit[(b & 0xF)] };
    
    return new String(array).toLowerCase(Locale.getDefault());
  }
  
  /**
   * The bit count is encoded before padding, so the length field covers only the message. The code
   * then pads to 56 bytes mod 64 and appends the 8 length bytes, which completes the last block.
   * Example: 3 bytes buffered gives padLen 53, while 60 buffered needs 60 and spills into one
   * extra block.
   */
  private void finish()
  {
    byte[] bits = new byte['\b'];
    encodeLongs(bits, this.count, 8);
    

    int index = (int)(this.count[0] >>> 3) & 0x3F;
    int padLen = index < 56 ? 56 - index : 120 - index;
    update(PADDING, padLen);
    

    update(bits, 8);
    

    encodeLongs(this.digestBytes, this.state, 16);
  }
  
  /**
   * Mixes one 64-byte block into state. It reads sixteen little-endian words and runs four rounds
   * of sixteen steps, each round with its own function (F, G, H, I), word order and shift amounts,
   * then adds the results back into state. The locals named c and b hold state[1] and state[3],
   * and each step passes the four words in rotated order.
   */
  private void transform(byte[] block)
  {
    long a = this.state[0];
    long c = this.state[1];
    long d = this.state[2];
    long b = this.state[3];
    
    long[] x = new long[16];
    
    decodeBytes(x, block, 64);
    

    a = stepF(a, c, d, b, x[0], 7L, 3614090360L);
    

    b = stepF(b, a, c, d, x[1], 12L, 3905402710L);
    

    d = stepF(d, b, a, c, x[2], 17L, 606105819L);
    

    c = stepF(c, d, b, a, x[3], 22L, 3250441966L);
    

    a = stepF(a, c, d, b, x[4], 7L, 4118548399L);
    

    b = stepF(b, a, c, d, x[5], 12L, 1200080426L);
    

    d = stepF(d, b, a, c, x[6], 17L, 2821735955L);
    

    c = stepF(c, d, b, a, x[7], 22L, 4249261313L);
    

    a = stepF(a, c, d, b, x[8], 7L, 1770035416L);
    

    b = stepF(b, a, c, d, x[9], 12L, 2336552879L);
    

    d = stepF(d, b, a, c, x[10], 17L, 4294925233L);
    

    c = stepF(c, d, b, a, x[11], 22L, 2304563134L);
    

    a = stepF(a, c, d, b, x[12], 7L, 1804603682L);
    

    b = stepF(b, a, c, d, x[13], 12L, 4254626195L);
    

    d = stepF(d, b, a, c, x[14], 17L, 2792965006L);
    

    c = stepF(c, d, b, a, x[15], 22L, 1236535329L);
    

    a = stepG(a, c, d, b, x[1], 5L, 4129170786L);
    

    b = stepG(b, a, c, d, x[6], 9L, 3225465664L);
    

    d = stepG(d, b, a, c, x[11], 14L, 643717713L);
    

    c = stepG(c, d, b, a, x[0], 20L, 3921069994L);
    

    a = stepG(a, c, d, b, x[5], 5L, 3593408605L);
    

    b = stepG(b, a, c, d, x[10], 9L, 38016083L);
    

    d = stepG(d, b, a, c, x[15], 14L, 3634488961L);
    

    c = stepG(c, d, b, a, x[4], 20L, 3889429448L);
    

    a = stepG(a, c, d, b, x[9], 5L, 568446438L);
    

    b = stepG(b, a, c, d, x[14], 9L, 3275163606L);
    

    d = stepG(d, b, a, c, x[3], 14L, 4107603335L);
    

    c = stepG(c, d, b, a, x[8], 20L, 1163531501L);
    

    a = stepG(a, c, d, b, x[13], 5L, 2850285829L);
    

    b = stepG(b, a, c, d, x[2], 9L, 4243563512L);
    

    d = stepG(d, b, a, c, x[7], 14L, 1735328473L);
    

    c = stepG(c, d, b, a, x[12], 20L, 2368359562L);
    

    a = stepH(a, c, d, b, x[5], 4L, 4294588738L);
    

    b = stepH(b, a, c, d, x[8], 11L, 2272392833L);
    

    d = stepH(d, b, a, c, x[11], 16L, 1839030562L);
    

    c = stepH(c, d, b, a, x[14], 23L, 4259657740L);
    

    a = stepH(a, c, d, b, x[1], 4L, 2763975236L);
    

    b = stepH(b, a, c, d, x[4], 11L, 1272893353L);
    

    d = stepH(d, b, a, c, x[7], 16L, 4139469664L);
    

    c = stepH(c, d, b, a, x[10], 23L, 3200236656L);
    

    a = stepH(a, c, d, b, x[13], 4L, 681279174L);
    

    b = stepH(b, a, c, d, x[0], 11L, 3936430074L);
    

    d = stepH(d, b, a, c, x[3], 16L, 3572445317L);
    

    c = stepH(c, d, b, a, x[6], 23L, 76029189L);
    

    a = stepH(a, c, d, b, x[9], 4L, 3654602809L);
    

    b = stepH(b, a, c, d, x[12], 11L, 3873151461L);
    

    d = stepH(d, b, a, c, x[15], 16L, 530742520L);
    

    c = stepH(c, d, b, a, x[2], 23L, 3299628645L);
    

    a = stepI(a, c, d, b, x[0], 6L, 4096336452L);
    

    b = stepI(b, a, c, d, x[7], 10L, 1126891415L);
    

    d = stepI(d, b, a, c, x[14], 15L, 2878612391L);
    

    c = stepI(c, d, b, a, x[5], 21L, 4237533241L);
    

    a = stepI(a, c, d, b, x[12], 6L, 1700485571L);
    

    b = stepI(b, a, c, d, x[3], 10L, 2399980690L);
    

    d = stepI(d, b, a, c, x[10], 15L, 4293915773L);
    

    c = stepI(c, d, b, a, x[1], 21L, 2240044497L);
    

    a = stepI(a, c, d, b, x[8], 6L, 1873313359L);
    

    b = stepI(b, a, c, d, x[15], 10L, 4264355552L);
    

    d = stepI(d, b, a, c, x[6], 15L, 2734768916L);
    

    c = stepI(c, d, b, a, x[13], 21L, 1309151649L);
    

    a = stepI(a, c, d, b, x[4], 6L, 4149444226L);
    

    b = stepI(b, a, c, d, x[11], 10L, 3174756917L);
    

    d = stepI(d, b, a, c, x[2], 15L, 718787259L);
    

    c = stepI(c, d, b, a, x[9], 21L, 3951481745L);
    

    // Adding instead of replacing chains this block onto all earlier ones; the mapping back
    // mirrors the loads at the top.
    this.state[0] += a;
    this.state[1] += c;
    this.state[2] += d;
    this.state[3] += b;
  }
  
  /**
   * Parity: each result bit is the XOR of the three input bits.
   */
  private long roundH(long b, long c, long d)
  {
    return b ^ c ^ d;
  }
  
  private long stepH(long a, long b, long c, long d, long x, long s, long ac)
  {
    long i = roundH(b, c, d) + x + ac + a;
    

    return ((int)i >>> (int)(32L - s) | (int)i << (int)s) + b;
  }
  
  /**
   * Combines b with the complement of d by OR, then XORs with c.
   */
  private long roundI(long b, long c, long d)
  {
    return (b | d ^ 0xFFFFFFFF) ^ c;
  }
  
  private long stepI(long a, long b, long c, long d, long x, long s, long ac)
  {
    long i = roundI(b, c, d) + x + ac + a;
    

    return ((int)i >>> (int)(32L - s) | (int)i << (int)s) + b;
  }
  
  /**
   * String.getBytes() uses the platform default charset, so non-ASCII input hashes according to
   * that charset.
   */
  public String hash(String p_data)
  {
    reset();
    update(p_data.getBytes(), p_data.getBytes().length);
    finish();
    this.hexDigest = "";
    for (int i = 0; i < 16; i++) {
      this.hexDigest += toHex(this.digestBytes[i]);
    }
    return this.hexDigest;
  }
}
