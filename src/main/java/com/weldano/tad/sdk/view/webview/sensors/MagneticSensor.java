/*
 * Passes readings from the first magnetic-field sensor the device lists to the listener's
 * onMagnetic, at most once per threshold milliseconds. register() starts the readings and
 * unregister() stops them. With no sensor, register() returns false.
 */
package com.weldano.tad.sdk.view.webview.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.AdChromeListener;

import java.util.List;

public class MagneticSensor implements SensorEventListener {
	private SensorManager sensorManager;
	private List sensors;
	private Sensor sensor = null;
	private Boolean registered = false;
	private AdChromeListener callback;
	private int threshold = 100;
	private long lastUpdate = -1;
	private long now = -1;

	private float magX, magY, magZ;

	public MagneticSensor(Context context, AdChromeListener callback) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.sensors = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		this.callback = callback;

		if (this.sensors.size() > 0) {
			sensor = (Sensor) sensors.get(0);
		}
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setAccuracy(int accuracy) {
	}

	/**
	 * When no sensor exists, registered keeps its earlier value, since the manager is never
	 * called.
	 */
	public boolean register() {
		if (sensor != null) {
			registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
		return registered;
	}

	public void unregister() {
		sensorManager.unregisterListener(this);
		registered = false;
	}

	@Override
	public void onAccuracyChanged(Sensor s, int acc) {
	}

	@Override
	public void onSensorChanged(SensorEvent se) {
		if (callback != null && se.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && se.values.length >= 3) {
			now = System.currentTimeMillis();
			// With threshold 100, a reading at t passes, one at t+80 is dropped, and one at t+120
			// passes. Because lastUpdate starts at -1, the first reading always gets through.
			if (now - lastUpdate > threshold) {
				lastUpdate = now;
				magX = se.values[0];
				magY = se.values[1];
				magZ = se.values[2];
				callback.onMagnetic(magX, magY, magZ);
			}
		}
	}

}
