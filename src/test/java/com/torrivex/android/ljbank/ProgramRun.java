package com.torrivex.android.ljbank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the program from its launcher against the stand-in bank
 * server, as a user starts it, and saves a screenshot of each screen it reaches under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {
    @Test
    public void run() throws Exception {
        Host host = Host.launch();
        host.screenshot("1-splash");
        host.runUntil(5000, () -> Host.find(host.top().getWindow().getDecorView(), android.support.v4.view.ViewPager.class) != null);
        host.screenshot("2-guide");
        host.passGuide();
        host.runUntil(20000, () -> !(host.top() instanceof LPSplashScreen));
        // Let the home screen fetch its icons, banners and bulletin count.
        host.runUntil(3000, () -> false);
        host.screenshot("3-" + host.top().getClass().getSimpleName());
        System.out.println("Screens written to target/screens/ (last: " + host.top().getClass().getSimpleName() + ")");
    }
}
