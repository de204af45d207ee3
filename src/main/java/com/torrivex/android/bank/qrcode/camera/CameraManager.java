package com.torrivex.android.bank.qrcode.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera over android.hardware.Camera: opens the back camera, shows its preview
 * on the scanner's surface, hands single preview frames to the decoder and switches the torch.
 * One instance for the app: init once, then get.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private final FrameCallback frameCallback = new FrameCallback();
    private Camera camera;
    private boolean previewing;

    private CameraManager(final Context context) {
        this.context = context;
    }

    public static void init(final Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera (once) and shows its preview on the given surface. In portrait the
     * preview is turned by 90 degrees, as the sensor is mounted for landscape.
     */
    public void openDriver(final SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
        }
        camera.setPreviewDisplay(holder);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            frameCallback.handler = null;
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Asks for the next preview frame. It arrives at the handler as a message with the given
     * what, the frame width and height in arg1 and arg2 and the YUV bytes in obj.
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            frameCallback.handler = handler;
            frameCallback.message = message;
            camera.setOneShotPreviewCallback(frameCallback);
        }
    }

    public void turnOnFlashLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlashLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * A camera without a flash lists no flash modes; setting one it does not list would fail.
     */
    private void setFlashMode(final String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    private static final class FrameCallback implements Camera.PreviewCallback {
        Handler handler;
        int message;

        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            if (handler != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                Message.obtain(handler, message, size.width, size.height, data).sendToTarget();
                handler = null;
            }
        }
    }
}
