package com.torrivex.android.ljbank;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A page's help link opens the help screen with the help page's content; the title bar's
 * back leaves it for the page it was opened from.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LPHelpViewTest {
    @Test
    public void helpLinkOpensTheHelpScreen() throws Exception {
        Host host = Host.launchPastSplash();
        View page = host.openFromMore("服务搜索").getWindow().getDecorView();
        Host.tap(Host.findText(page, LPHtmlText.class, "查看使用帮助"));
        host.runUntil(5000, () -> host.top() instanceof LPHelpView
                && Host.findText(host.top().getWindow().getDecorView(), LPLabel.class, "填写表单") != null);
        View help = host.runUntilTop(LPHelpView.class, 1).getWindow().getDecorView();
        assertNotNull(Host.findText(help, LPLabel.class, "打开服务"));
        assertNotNull(Host.findText(help, LPLabel.class, "本行工作人员不会向您索要密码或短信验证码，请妥善保管。"));

        // drawn once, as the screen shows it: the title bar places its back button as it draws
        host.screenshot("help");
        Host.tap(Host.find(help, TitleBarView.class), 5, 5);
        BOCDetailView search = host.runUntilTop(BOCDetailView.class, 5000);
        // the page's tasks refresh it as they finish
        AppUtils.refreshOnUiThread(search);
        host.runUntil(300, () -> false);
        assertSame(search, AppConfig.mainView);
        assertNotNull(search.getWindow().getDecorView().findViewWithTag("channel"));
    }
}
