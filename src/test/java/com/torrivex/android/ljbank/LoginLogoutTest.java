package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Log in from the home title bar (登录): the to_login page, the password typed on the
 * shuffled secure keyboard, the check code; an unknown name, then a known one; log out through
 * the home title bar's confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {
    @Test
    public void unknownNameIsRefusedKnownNameLogsInThenLogsOut() throws Exception {
        Host host = Host.launchPastSplash();
        openLoginPage(host);
        logIn(host, "wangwu", "abc123");
        assertTrue(host.runUntil(10000, () -> Host.dialogText() != null));
        assertEquals("登录名不存在或未开通手机银行，请重新输入。", Host.dialogText());
        assertFalse(BaseView.loggedIn);

        // The same form again with a known name: the check code was not used up by the refusal.
        Host.confirmDialog();
        View page = host.top().getWindow().getDecorView();
        field(page, "login_name").setText("zhangsan");
        LPButton submit = Host.find(page, LPButton.class);
        host.runUntil(2000, submit::isEnabled);
        Host.tap(submit, 3, 3);
        assertTrue(host.runUntil(10000, () -> host.shows("张三，欢迎您！")));
        assertTrue(BaseView.loggedIn);

        // Home (the detail page's right button), then 退出 and its confirm dialog.
        TitleBarView bar = Host.find(host.top().getWindow().getDecorView(), TitleBarView.class);
        Host.tap(bar, bar.width - 5, 5);
        host.runUntilTop(BOCMainView.class, 5000);
        byte[] sessionKey = AESCipher.sessionKey;
        bar = Host.find(host.top().getWindow().getDecorView(), TitleBarView.class);
        Host.tap(bar, bar.width - 5, 5);
        host.step();
        assertEquals("您确定要退出手机银行吗？", Host.dialogText());
        Host.confirmDialog();
        assertTrue(host.runUntil(10000, () -> !BaseView.loggedIn && !Arrays.equals(sessionKey, AESCipher.sessionKey)
                && host.top() instanceof BOCMainView));
    }

    /** Taps the home title bar's right button (登录) and waits for the login form. */
    static void openLoginPage(Host host) throws Exception {
        host.runUntilTop(BOCMainView.class, 20000);
        TitleBarView bar = Host.find(host.top().getWindow().getDecorView(), TitleBarView.class);
        Host.tap(bar, bar.width - 5, 5);
        assertTrue(host.runUntil(10000, () -> host.top() instanceof BOCDetailView
                && Host.find(host.top().getWindow().getDecorView(), LPButton.class) != null));
    }

    /**
     * Fills the login form as a user does: the name, the password on the keyboard that pops up
     * when the field is touched, the code of the check-code image fetched by a tap; then submits.
     */
    static void logIn(Host host, String name, String password) throws Exception {
        View page = host.top().getWindow().getDecorView();
        field(page, "login_name").setText(name);
        PasswordTextField secret = Host.find(page, PasswordTextField.class);
        Host.tap(secret, 5, 5);
        host.step();
        View keys = PasswordTextField.keyboardPopup.getContentView();
        for (char c : password.toCharArray()) {
            Host.findText(keys, Button.class, String.valueOf(c).toUpperCase(Locale.ROOT)).performClick();
        }
        Host.findText(keys, Button.class, "确定").performClick();
        assertEquals(password, secret.getContentText());
        Host.tap(PageXmlHandler.checkCodeImage, 2, 2);
        host.runUntil(2000, () -> false);
        assertNotNull(Host.server().lastCheckCode());
        field(page, "checkCode").setText(Host.server().lastCheckCode());
        Host.tap(Host.find(page, LPButton.class), 3, 3);
    }

    /** The text field the page made for the input of that name (its view tag). */
    static LPTextField field(View root, String name) {
        return (LPTextField) root.findViewWithTag(name);
    }
}
