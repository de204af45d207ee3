package com.torrivex.android.ljbank;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the program from its launcher against the stand-in bank
 * server as a user starts it, then a first session (log in from the title bar, back home, open a
 * service, fill and submit its form), and saves a screenshot of each screen it reaches under
 * target/screens/; it fails at the first step not reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {
    @Test
    public void run() throws Exception {
        Host host = Host.launch();
        host.screenshot("1-splash");
        assertTrue(host.runUntil(5000, () -> Host.find(host.top().getWindow().getDecorView(), android.support.v4.view.ViewPager.class) != null));
        host.screenshot("2-guide");
        host.passGuide();
        host.runUntilTop(BOCMainView.class, 20000);
        // Let the home screen fetch its icons, banners and bulletin count.
        host.runUntil(3000, () -> false);
        host.screenshot("3-" + host.top().getClass().getSimpleName());

        LoginLogoutTest.openLoginPage(host);
        host.screenshot("4-login");
        LoginLogoutTest.logIn(host, "zhangsan", "abc123");
        assertTrue(host.runUntil(10000, () -> host.shows("张三，欢迎您！")));
        // The page's last row (its gesture lock) is placed when the parse ends, a moment later.
        assertTrue(host.runUntil(5000, () -> Host.find(host.top().getWindow().getDecorView(), LPGestureLockView.class) != null));
        host.screenshot("5-logged-in");

        TitleBarView bar = Host.find(host.top().getWindow().getDecorView(), TitleBarView.class);
        Host.tap(bar, bar.width - 5, 5);
        View page = host.openFromHome("转账汇款").getWindow().getDecorView();
        assertTrue(host.runUntil(10000, () -> page.findViewWithTag("payeeName") != null));
        LoginLogoutTest.field(page, "payeeName").setText("王五");
        LoginLogoutTest.field(page, "payeeAccount").setText("6222020200998877665");
        LoginLogoutTest.field(page, "amount").setText("1200");
        host.step();
        host.screenshot("6-transfer");
        Host.findText(page, LPButton.class, "确定").performClick((BaseView) host.top());
        assertTrue(host.runUntil(10000, () -> host.shows("转账已受理，操作成功。")));
        host.runUntil(1000, () -> false);
        host.screenshot("7-result");
        System.out.println("Screens written to target/screens/ (last: " + host.top().getClass().getSimpleName() + ")");
    }
}
