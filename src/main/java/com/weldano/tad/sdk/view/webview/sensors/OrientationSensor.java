/*
 * Reads the first orientation sensor the device lists and, with the same throttling as the other
 * sensors, either reports tilt changes as bit flags or streams the three raw angles, as the mode
 * number selects. Tilt mode calls back only when the flag set differs from the last one reported,
 * so holding a pose gives a single callback.
 */
package com.weldano.tad.sdk.view.webview.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.AdChromeListener;

import java.util.List;

/**
 * <p>
 * Listens to the device's orientation sensor
 * </p>
 * 
 */
public class OrientationSensor implements SensorEventListener {
	private SensorManager sensorManager;
	private List sensors;
	private Sensor sensor = null;
	private Boolean registered = false;
	private AdChromeListener callback;
	private int mode = 0;
	private int threshold = 100;
	private long lastTime = -1;
	private long now = -1;

	private final int MODE_TILT = 0;
	private final int MODE_ANGLES = 1;
	private final int MODE_IDLE = 2;

	private int lastTilt = 0;

	private float angleX, angleY, angleZ;

	public OrientationSensor(Context context, AdChromeListener callback) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		this.callback = callback;

		if (this.sensors.size() > 0) {
			sensor = (Sensor) sensors.get(0);
		}
	}

	public int getMode() {
		return mode;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isRegistered() {
		return registered;
	}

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
		if (callback != null && se.sensor.getType() == Sensor.TYPE_ORIENTATION && se.values.length >= 3) {
			now = System.currentTimeMillis();
			// Samples within threshold ms of the previous accepted one are skipped. Because
			// lastTime starts at -1, the first sample passes.
			if (now - lastTime > threshold) {
				lastTime = now;
				angleX = se.values[0];
				angleY = se.values[1];
				angleZ = se.values[2];

				switch (mode) {
				case MODE_TILT:
					// bit flags: 1/2 for roll tilt, 4/8 for pitch tilt
					int currTilt = 0;
					// An axis counts as tilted only between 20 and 70 degrees in either direction;
					// outside that band, including beyond 70, it adds no flag. For example, angleY
					// 30 and angleZ -45 give 4|2 = 6.
					if (angleZ <= -20 && angleZ >= -70) {
						currTilt = 2;
					}
					else if (angleZ <= 70 && angleZ >= 20) {
						currTilt = 1;
					}

					if (angleY <= -20 && angleY >= -70) {
						currTilt |= 8;
					}
					else if (angleY <= 70 && angleY >= 20) {
						currTilt |= 4;
					}

					// lastTilt starts at 0, so a device held level from the start produces no
					// callback until it first tilts.
					if (currTilt != lastTilt) {
						lastTilt = currTilt;
						callback.onOrientationChanged(lastTilt);
					}

					break;

				case MODE_ANGLES:
					callback.onOrientation(angleX, angleY, angleZ);
					break;

				case MODE_IDLE:
					break;

				default:
					break;
				}
			}
		}
	}

}
