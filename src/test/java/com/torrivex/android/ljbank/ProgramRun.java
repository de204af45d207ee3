package com.torrivex.android.ljbank;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the program from its launcher against the stand-in bank
 * server and saves a screenshot of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {
    static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount() && indent.length() < 40; i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void run() throws Exception {
        Host host = Host.launch();
        host.screenshot("1-splash");
        // First start: the guide replaces the splash's content; page through it and tap start.
        host.runUntil(5000, () -> Host.find(host.top().getWindow().getDecorView(), ViewPager.class) != null);
        ViewPager pager = Host.find(host.top().getWindow().getDecorView(), ViewPager.class);
        if (pager != null) {
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                host.step();
            }
            host.screenshot("2-guide");
            View last = pager.getChildAt(pager.getChildCount() - 1);
            Host.findClickable(pager).performClick();
        }
        host.runUntil(15000, () -> !(host.top() instanceof LPSplashScreen));
        Activity top = host.top();
        System.out.println("TOP: " + (top == null ? null : top.getClass().getSimpleName()));
        host.runUntil(3000, () -> false);
        host.screenshot("3-" + top.getClass().getSimpleName());
        dump(top.getWindow().getDecorView(), "");
    }
}
