package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrivex.android.bank.crypto.CipherProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shuffled secure keyboard of the password field: its keys, their order, typing. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPopupTest {
    private final BaseView page = Robolectric.buildActivity(BOCDetailView.class).get();
    private PasswordTextField field;

    @Before
    public void focusField() {
        field = new PasswordTextField(page, null, "", "登录密码", true, 3, 0, 0, true);
        PasswordTextField.focusedField = field;
    }

    @Test
    public void digitPadAndLoginKeyboardHoldEachKeyOnceInAShuffledOrder() {
        Set<List<String>> orders = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            List<String> keys = labels(new KeyboardPopup(page, "password", 3).getContentView(), new ArrayList<>());
            orders.add(keys);
            List<String> sorted = new ArrayList<>(keys);
            sorted.sort(null);
            // delete is an unlabelled key
            assertEquals(Arrays.asList("", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "确定"), sorted);
        }
        assertTrue(orders.size() > 1);

        // login_aes adds the 26 letters, shuffled apart from the digit row
        field.setEncryptModel("login_aes");
        List<String> keys = labels(new KeyboardPopup(page, "password", 3).getContentView(), new ArrayList<>());
        assertEquals(38, keys.size());
        Set<String> distinct = new HashSet<>(keys);
        assertEquals(38, distinct.size());
        for (char c = 'A'; c <= 'Z'; c++) {
            assertTrue(distinct.contains(String.valueOf(c)));
        }
    }

    @Test
    public void keysTypeEncodedWithTheFieldsSeedDeleteBeforeTheCursorAndStopAtMaxLength() {
        field.setEncryptModel("login_aes");
        View pad = new KeyboardPopup(page, "password", 3).getContentView();
        // the keyboard gives the empty field the cipher's seed
        int seed = (Integer) field.getTag();
        assertEquals(CipherProvider.getInstance().getSeed(), seed);
        for (String key : new String[] {"A", "7", "B", "C"}) {
            Host.findText(pad, Button.class, key).performClick();
        }
        assertEquals(CipherProvider.getInstance().encodeShift(seed, "a7b"), field.getText().toString());
        assertEquals(3, field.cursorPosition);
        field.cursorPosition = 2;
        pad.findViewById(1002).performClick();
        assertEquals("ab", field.getContentText());
    }

    private static List<String> labels(View root, List<String> into) {
        if (root instanceof Button) {
            into.add(((Button) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            labels(((ViewGroup) root).getChildAt(i), into);
        }
        return into;
    }
}
