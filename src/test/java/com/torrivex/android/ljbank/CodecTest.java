package com.torrivex.android.ljbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

public class CodecTest {
    @Test
    public void md5MatchesTheJdk() throws Exception {
        for (String s : new String[] {"", "abc", "手机银行 0123456789 the quick brown fox jumps over the lazy dog"}) {
            byte[] expected = MessageDigest.getInstance("MD5").digest(s.getBytes());
            assertArrayEquals(s, expected, Md5Digest.digest(s.getBytes()));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest("abc".getBytes())) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), new Md5Digest().hash("abc"));
    }

    @Test
    public void base64PadsTailsAndBreaksLinesAfterSixtySymbols() {
        assertEquals("TQ==", Base64Coder.encode(new byte[] {0x4D}));
        assertEquals("TWE=", Base64Coder.encode("Ma".getBytes(StandardCharsets.US_ASCII)));
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 37);
        }
        String encoded = Base64Coder.encode(data);
        String plain = Base64.getEncoder().encodeToString(data);
        assertEquals(plain.substring(0, 60) + "\r\n" + plain.substring(60, 120) + "\r\n" + plain.substring(120), encoded);
        assertArrayEquals(data, Base64Coder.decode(encoded));
    }
}
