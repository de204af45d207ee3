package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.torrivex.android.bank.crypto.CipherProvider;
import com.torrivex.android.bank.crypto.CipherSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The secure password field's own encryption: the shift cipher, reading back, the login rule. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTextFieldTest {
    private final BaseView page = Robolectric.buildActivity(BOCDetailView.class).get();

    @Test
    public void shiftCipherWrapsWithinDigitsAndLettersAndLeavesOtherCharacters() {
        CipherSpec cipher = CipherProvider.getInstance();
        // '0'..'z' is a ring of 75 characters: 'z' shifted by 1 is '0', '0' by 74 is 'z'.
        assertEquals("0", cipher.encodeShift(1, "z"));
        assertEquals("z", cipher.encodeShift(74, "0"));
        assertEquals("abc123", cipher.decodeShift(1, "bcd234"));
        assertEquals("中 -", cipher.encodeShift(30, "中 -"));
        for (int seed = 1; seed <= 72; seed++) {
            String text = "09AZaz:@_" + seed;
            assertEquals(text, cipher.decodeShift(seed, (String) cipher.encodeShift(seed, text)));
        }
    }

    @Test
    public void fieldReadsItsTextBackWithTheSeedItHoldsAndRenewsTheCipher() {
        PasswordTextField field = new PasswordTextField(page, null, "", "登录密码", true, 20, 6, 0, true);
        CipherSpec cipher = CipherProvider.getInstance();
        field.setTag(Integer.valueOf(cipher.getSeed()));
        field.setText((String) cipher.encodeShift(cipher.getSeed(), "abc123"));
        assertEquals("abc123", field.getContentText());
        // each read leaves a new cipher (and seed) for the next keyboard
        assertNotSame(cipher, CipherProvider.getInstance());
    }

    @Test
    public void loginPasswordMustMixDigitsAndLettersSixToTwenty() {
        PasswordTextField field = new PasswordTextField(page, null, "", "登录密码", true, 20, 6, 0, true);
        field.setTag(Integer.valueOf(7));
        String rule = "登录密码必须是6-20位数字和字母的组合！";
        for (String ok : new String[] {"abc123", "A1b2C3d4e5F6g7H8i9J0"}) {
            field.setText((String) CipherProvider.getInstance().encodeShift(7, ok));
            assertNull(ok, field.getEncryptedText());
        }
        for (String bad : new String[] {"123456", "abcdef", "ab12", "abc_123"}) {
            field.setText((String) CipherProvider.getInstance().encodeShift(7, bad));
            assertEquals(bad, rule, field.getEncryptedText());
        }
    }
}
