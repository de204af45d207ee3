package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login view: the next start resumes the session of a user who had logged in, and the bank
 * answers with its login page (InitContent), which LPLoginView shows; an unknown name gets the
 * server's error, a known one logs in, and back leads to the logged-in home.
 */
@RunWith(RobolectricTestRunner.class)
public class LPLoginViewTest {
    @Test
    public void resumedLoggedInSessionLogsInAgainOnTheLoginView() throws Exception {
        Host host = Host.launchPastSplash();
        LoginLogoutTest.openLoginPage(host);
        LoginLogoutTest.logIn(host, "lisi", "abc123");
        assertTrue(host.runUntil(10000, () -> BaseView.loggedIn));
        AppContext.exitApp(host.top());
        host.step();
        // a new process starts logged out (the JVM keeps the program's statics)
        BaseView.loggedIn = false;

        Host again = Host.launch();
        again.runUntilTop(LPLoginView.class, 20000);
        assertTrue(again.runUntil(5000, () -> again.shows("登录密码")));
        LoginLogoutTest.logIn(again, "wangwu", "abc123");
        assertTrue(again.runUntil(10000, () -> Host.dialogText() != null));
        assertEquals("登录名不存在或未开通手机银行，请重新输入。", Host.dialogText());
        assertFalse(BaseView.loggedIn);

        Host.confirmDialog();
        View page = again.top().getWindow().getDecorView();
        LoginLogoutTest.field(page, "login_name").setText("zhangsan");
        LPButton submit = Host.find(page, LPButton.class);
        again.runUntil(2000, submit::isEnabled);
        Host.tap(submit, 3, 3);
        assertTrue(again.runUntil(10000, () -> again.shows("张三，欢迎您！")));
        assertTrue(again.top() instanceof LPLoginView && BaseView.loggedIn);
        again.back();
        again.runUntilTop(BOCMainView.class, 5000);
        assertTrue(BaseView.loggedIn);
    }
}
