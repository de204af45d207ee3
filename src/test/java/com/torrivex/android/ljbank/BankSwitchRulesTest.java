package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bank switch whose new session can't be made is undone (ByteTask.onFinish). */
@RunWith(RobolectricTestRunner.class)
public class BankSwitchRulesTest {
    @Test
    public void aSwitchToAnUnreachableBankIsUndone() throws Exception {
        Host host = Host.launchPastSplash();
        BOCMainView main = host.runUntilTop(BOCMainView.class, 20000);
        String mobileUrl = AppConfig.baseUrl;
        // no server listens there
        AppConfig.electronicBankBaseUrl = "http://127.0.0.1:1/";
        TitleBarView bar = Host.find(main.getWindow().getDecorView(), TitleBarView.class);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)));
        Host.tap(bar, 10, 5);
        assertTrue(host.runUntil(20000, () -> Host.dialogText() != null && Host.dialogText().contains("通信异常")));
        assertEquals("MOBILE_BANK", AppUtils.bankType);
        assertEquals(mobileUrl, AppConfig.baseUrl);
        assertFalse(AppUtils.bankTypeSwitched);
    }
}
