/*
 * Stand-in for the Baidu location SDK class com.baidu.location.LocationClient, written from its
 * callers in this project (UploadMyLocationService). It has no positioning of its own: it
 * delivers the location set with setLocation (by a test or the start command) to its listeners,
 * on the main thread, once when started and then every scan span, until it is stopped.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int MIN_SCAN_SPAN = 1000;

    private static BDLocation location;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delivery = new Delivery();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(final Context context) {
    }

    /**
     * Sets the location every client delivers from now on; null means no fix, and nothing is
     * delivered. Not part of the SDK: this is how the stand-in is told where the device is.
     */
    public static void setLocation(final BDLocation newLocation) {
        location = newLocation;
    }

    public void registerLocationListener(final BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(final BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(final LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(delivery);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(delivery);
    }

    private final class Delivery implements Runnable {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.getScanSpan() >= MIN_SCAN_SPAN) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    }
}
