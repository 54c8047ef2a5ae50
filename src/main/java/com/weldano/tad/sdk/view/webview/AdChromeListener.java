package com.weldano.tad.sdk.view.webview;

/**
 * Receives the web ad's sensor readings.
 */
public interface AdChromeListener {

	void onShake();

	void onAccelerometer(float x, float y, float z);

	void onMagnetic(float x, float y, float z);

	/**
	 * @param tilt bit flags: 1/2 for roll tilt, 4/8 for pitch tilt
	 */
	void onOrientationChanged(int tilt);

	void onOrientation(float x, float y, float z);

	/**
	 * @param location flags|0:lat,lng[|1:address][|2:time][|4:speed][|8:bearing]
	 */
	void onLocation(String location);
}
