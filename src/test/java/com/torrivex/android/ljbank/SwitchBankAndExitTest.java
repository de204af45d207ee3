package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home title bar's left button switches from mobile to electronic banking (a new
 * session, the home screen again with the other labels); BACK on the home screen asks through the
 * exit dialog and ends the app; the next start keeps the bank type.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchBankAndExitTest {
    @Test
    public void switchToElectronicBankingThenExit() throws Exception {
        Host host = Host.launchPastSplash();
        BOCMainView main = host.runUntilTop(BOCMainView.class, 20000);
        TitleBarView bar = Host.find(main.getWindow().getDecorView(), TitleBarView.class);
        assertEquals("电子银行", bar.getBactText());
        // the screen draws the bar, which places its buttons
        bar.draw(new Canvas(Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)));
        Host.tap(bar, 10, 5);
        assertTrue(host.runUntil(20000, () -> host.top() instanceof BOCMainView && host.top() != main));
        BOCMainView electronic = (BOCMainView) host.top();
        assertEquals("ELECTRONIC_BANK", AppUtils.bankType);
        assertEquals("手机银行", Host.find(electronic.getWindow().getDecorView(), TitleBarView.class).getBactText());

        electronic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.step();
        assertEquals("您确定要退出手机银行吗？", Host.dialogText());
        Host.confirmDialog();
        host.step();
        assertNull(host.top());

        // the next start opens in the bank type chosen last
        Host.launchPastSplash().runUntilTop(BOCMainView.class, 20000);
        assertEquals("ELECTRONIC_BANK", AppUtils.bankType);
    }
}
