/*
 * Counts alternating strong accelerometer swings on the main view and, after ten, enters edit mode
 * with a short vibration and a layout reload.
 */
package com.torrivex.android.ljbank;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class ShakeSensorListener implements SensorEventListener {
	final BOCMainView mainView;
	
	ShakeSensorListener(BOCMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Even counts wait for a positive swing (x at least 18, or y or z at least 20) and odd
			// counts for a negative one, so each back-and-forth adds two. Once editMode is true,
			// readings only keep counting and edit mode is not entered again.
			if (mainView.editMode || mainView.flipCount < 10) {
				float x = event.values[SensorManager.DATA_X];
				float y = event.values[SensorManager.DATA_Y];
				float z = event.values[SensorManager.DATA_Z];
				if ((x >= 18 || y >= 20 || z >= 20) && (mainView.flipCount % 2 == 0)) {
					mainView.flipCount++;
				} else if ((x <= -18 || y <= -20 || z <= -20) && (mainView.flipCount % 2 == 1)) {
					mainView.flipCount++;
				}
			} else {
				// Reached on the first reading after the count hits 10; the count restarts at
				// zero.
				mainView.editMode = true;
				mainView.flipCount = 0;
				mainView.vibrator.vibrate(100L);
				mainView.reloadLayout();
			}
		}
	}
}
