/*
 * Turns strong accelerometer readings into a launcher gesture: when any axis passes 19 m/s², the
 * phone vibrates for 100 ms and the workspace overview opens, unless all apps, a folder, the
 * widget picker or settings is showing, or the workspace is locked. The constructor registers for
 * updates at once, so callers pair it with unregister; the context must be the Launcher activity,
 * or the cast throws.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.obvitix.imageloader.AppNameUtils;

public class ShakeListener implements SensorEventListener {

	private Launcher launcher;
	private Vibrator vibrator;
	SensorManager sensorManager;

	public ShakeListener(Context context) {
		launcher = (Launcher) context;
		vibrator = (Vibrator) launcher.getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float ax = event.values[0];
		float ay = event.values[1];
		float az = event.values[2];
		// Gravity alone reads about 9.8 on the axis facing down, so a reading past 19 takes
		// roughly twice that force from a shake.
		if (Math.abs(ax) > 19 || Math.abs(ay) > 19 || Math.abs(az) > 19)
			handleShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void handleShake() {
		AppNameUtils.log("SystemShakeListener", "onShake");
		if (launcher.isAllAppsVisible() || launcher.isFolderOpen() || launcher.isWidgetPickerOpen() || launcher.isSettingsOpen() || launcher.getWorkspace().isWorkspaceLocked()) {
			return;
		}
		vibrator.vibrate(100L);
		if (!launcher.getWorkspace().isWorkspaceLocked()) {
			launcher.getWorkspace().showOverview();
		}
	}

	public void unregister() {
		sensorManager.unregisterListener(this);
	}

}
