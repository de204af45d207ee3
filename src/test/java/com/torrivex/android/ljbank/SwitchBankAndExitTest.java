package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 12: the home title bar's left button switches from mobile to electronic banking (a new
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
        assertEquals("电子银行", bar.getLIC());
        // the screen draws the bar, which places its buttons
        bar.draw(new Canvas(Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 5, 0));
        assertTrue(host.runUntil(20000, () -> host.top() instanceof BOCMainView && host.top() != main));
        BOCMainView electronic = (BOCMainView) host.top();
        assertEquals("ELECTRONIC_BANK", AppUtils.bankType);
        assertEquals("手机银行", Host.find(electronic.getWindow().getDecorView(), TitleBarView.class).getLIC());

        electronic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出手机银行吗？", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        host.step();
        assertNull(host.top());

        // the next start opens in the bank type chosen last
        Host.launchPastSplash().runUntilTop(BOCMainView.class, 20000);
        assertEquals("ELECTRONIC_BANK", AppUtils.bankType);
    }
}
