/*
 * Watches the first accelerometer the device lists and, once registered, passes throttled readings
 * to an AdChromeListener. Each accepted sample either feeds a shake test, is streamed as raw x, y,
 * z, or is dropped, depending on the mode number set by setMode.
 */
package com.weldano.tad.sdk.view.webview.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.AdChromeListener;

import java.util.List;

public class AccelerometerSensor implements SensorEventListener {
	private SensorManager sensorManager;
	private List sensors;
	private Sensor sensor = null;
	private Boolean registered = false;
	private AdChromeListener callback;
	private int mode = 0;
	private int threshold = 100;
	private long lastTime = -1;
	private long now = -1;
	private float shakeForce;
	private float prevX, prevY, prevZ;
	private float curX, curY, curZ;
	/**
	 * setMode takes a raw int. Only 0, 1 and 2 match these values, and any other number makes
	 * accepted samples do nothing.
	 */
	private final int MODE_SHAKE = 0;
	private final int MODE_STREAM = 1;
	private final int MODE_IDLE = 2;

	public AccelerometerSensor(Context context, AdChromeListener callback) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		this.callback = callback;

		// With no accelerometer listed, sensor stays null, so register() returns false without
		// calling the manager.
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
		if (callback != null && se.sensor.getType() == Sensor.TYPE_ACCELEROMETER && se.values.length >= 3) {
			now = System.currentTimeMillis();

			// Samples that come within threshold ms of the last accepted one are dropped. Because
			// lastTime starts at -1, the first sample always passes.
			if (now - lastTime > threshold) {
				long diffTime = now - lastTime;
				lastTime = now;

				curX = se.values[0];
				curY = se.values[1];
				curZ = se.values[2];

				switch (mode) {
				case MODE_SHAKE:
					// Force is the change in the summed axes per millisecond, scaled by 10000. For
					// example, a sum that moves by 12 over 120 ms gives 12/120*10000 = 1000, which
					// is above 900, so onShake fires. The prev values start at zero and change
					// only in shake mode.
					shakeForce = Math.abs(curX + curY + curZ - prevX - prevY - prevZ) / diffTime * 10000;

					if (shakeForce > 900) {
						callback.onShake();
					}

					// 이전 값 저장
					prevX = curX;
					prevY = curY;
					prevZ = curZ;

					break;

				case MODE_STREAM:
					callback.onAccelerometer(curX, curY, curZ);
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
