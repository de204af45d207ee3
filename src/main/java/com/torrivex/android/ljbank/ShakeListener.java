package com.torrivex.android.ljbank;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken (accelerometer): the "周边网点" / "周边商户" buttons
 * are pressed by shaking (LPButton). It listens from construction until unregisterSensor().
 */
class ShakeListener implements SensorEventListener {
	/** What a shake does. */
	interface OnShakeListener {
		void onShake();
	}

	/** Change of acceleration between two readings that counts as a shake. */
	private static final float shakeThreshold = 18f;
	/** Shortest time between two reported shakes. */
	private static final long shakePause = 1500L;

	private final SensorManager sensorManager;
	private OnShakeListener listener;
	private float lastX, lastY, lastZ;
	private boolean hasLast;
	private long lastShake;

	ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	void setShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	void unregisterSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (hasLast) {
			float change = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
			long now = System.currentTimeMillis();
			if (change > shakeThreshold && now - lastShake > shakePause && listener != null) {
				lastShake = now;
				listener.onShake();
			}
		}
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
