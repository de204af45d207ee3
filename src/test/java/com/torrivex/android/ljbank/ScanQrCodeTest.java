package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.torrivex.android.bank.qrcode.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home grid's 扫一扫 gets the scan link from the server and opens the scanner; the
 * flash toggles; a frame without a code is passed over, a frame with a payment code made by
 * QrCodeHelper is decoded, beeps and opens the code's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeTest {
    @Test
    public void scanOpensThePageOfThePaymentCode() throws Exception {
        Host.playableBeep();
        Host host = Host.launchPastSplash();
        host.tapHomeCell("scan");
        MipcaActivityCapture capture = host.runUntilTop(MipcaActivityCapture.class, 10000);

        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        TextView flash = (TextView) capture.findViewById(R.id.flash_light_button);
        flash.performClick();
        assertEquals("关闭闪光灯", flash.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        host.runUntil(500, () -> false);
        assertSame(capture, host.top());
        MediaPlayer beep = ReflectionHelpers.getField(capture, "mediaPlayer");
        boolean[] beeped = {false};
        shadowOf(beep).getMediaInfo().scheduleEventAtOffset(1, (player, shadow) -> beeped[0] = true);
        Bitmap code = QrCodeHelper.getInstance().createQrBitmap("LJPAY0001M0001*25.80");
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        host.runUntilTop(BOCDetailView.class, 10000);

        assertTrue(beeped[0]);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
        assertTrue(host.shows("翠湖便利店（上海）") && host.shows("25.80"));
    }

    /** A camera preview frame (NV21) of a white scene with the bitmap in its middle. */
    private static byte[] frame(Bitmap bitmap, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        if (bitmap != null) {
            int left = (width - bitmap.getWidth()) / 2;
            int top = (height - bitmap.getHeight()) / 2;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    frame[(top + y) * width + left + x] = (byte) (bitmap.getPixel(x, y) & 0xff);
                }
            }
        }
        return frame;
    }
}
