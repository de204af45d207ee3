package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The gesture lock of the login's result page: a pattern too short, drawn twice (another
 * one the second time, then the same), then verified on the page the server answers with. On a
 * tall screen the page fits (the lock is sized by the screen height): a drag would otherwise
 * scroll it under the lock, which takes the dots' screen places at its layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LPGestureLockViewTest {
    @Test
    public void setsThePatternTwiceThenVerifiesIt() throws Exception {
        Host host = Host.launchPastSplash();
        LoginLogoutTest.openLoginPage(host);
        LoginLogoutTest.logIn(host, "zhangsan", "abc123");
        assertTrue(host.runUntil(10000, () -> lock(host) != null));
        assertEquals("请绘制登录图案", hint(host));

        draw(host, 0, 1, 2);
        assertEquals("手势密码不得低于4位", hint(host));
        draw(host, 0, 1, 2, 5);
        assertEquals("请再次绘制登录图案", hint(host));
        draw(host, 0, 4, 8, 5);
        assertEquals("与上次不一致，请重新绘制", Host.dialogText());
        Host.confirmDialog();
        host.runUntil(500, () -> false);
        assertEquals("请绘制登录图案", hint(host));
        draw(host, 0, 1, 2, 5);
        draw(host, 0, 1, 2, 5);

        // The server's next page asks for the new pattern once (showViewType 4).
        assertTrue(host.runUntil(10000, () -> lock(host) != null && "请输入手势密码".equals(hint(host))));
        draw(host, 0, 1, 2, 5);
        assertTrue(host.runUntil(10000, () -> host.shows("手势密码验证通过，下次登录可使用手势密码。")));
    }

    static LPGestureLockView lock(Host host) {
        return Host.find(host.top().getWindow().getDecorView(), LPGestureLockView.class);
    }

    static String hint(Host host) {
        return lock(host).hintView.getText().toString();
    }

    /**
     * A finger drawn over the dots (0..8, rows of three) of the lock: the page's tab bar passes
     * the touches on to the lock's row, whose gesture view follows them in screen coordinates.
     */
    static void draw(Host host, int... dots) throws Exception {
        View grid = lock(host).gestureView;
        LPTabBar tabBar = Host.find(host.top().getWindow().getDecorView(), LPTabBar.class);
        int[] origin = new int[2];
        grid.getLocationOnScreen(origin);
        int half = grid.getWidth() / 6;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = origin[0] + (2 * (dots[i] % 3) + 1) * half;
            float y = origin[1] + (2 * (dots[i] / 3) + 1) * half;
            tabBar.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        tabBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        host.runUntil(500, () -> false);
    }
}
