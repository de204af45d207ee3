package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Which scanned texts MipcaActivityCapture accepts (a prefix, then the bank's code), the message
 * of each refused one and the platform QrResultTask gets for each prefix.
 */
@RunWith(RobolectricTestRunner.class)
public class QrLinkRulesTest {
    @Test
    public void prefixAndBankCodeDecideThePlatformOrTheMessage() throws Exception {
        Host.playableBeep();
        Host host = Host.launchPastSplash();
        host.runUntilTop(BOCMainView.class, 20000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class)
                .putExtra("title_", "扫码付款").putExtra("linkAddr_", "lp" + Host.server().getBaseUrl().substring(4) + "qr/pay?from=scan");
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();

        assertEquals("无效二维码！", messageFor(capture, ""));
        assertEquals(AppUtils.invalidQrMessage, messageFor(capture, "LJPAY"));
        assertEquals(AppUtils.invalidQrMessage, messageFor(capture, "LJPAY0002M0001"));
        assertEquals(AppUtils.unsupportedQrMessage, messageFor(capture, "QQPAY0001M0001"));

        capture.handleDecode(new Result("LJBANK0001M0002", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals(0, ((QrResultTask) BaseView.pageManager.taskQueue.currentTask).platform);
        capture.handleDecode(new Result("LJPAY0001M0001*9.90", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals(1, ((QrResultTask) BaseView.pageManager.taskQueue.currentTask).platform);
    }

    private static String messageFor(MipcaActivityCapture capture, String text) {
        capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        ShadowLooper.idleMainLooper();
        String message = Host.dialogText();
        Host.confirmDialog();
        return message;
    }
}
