package com.weldano.tad.sdk.view.webview;

import android.app.Activity;

import com.weldano.tad.sdk.view.AdBridgeListener;
import com.weldano.tad.sdk.view.webview.sensors.AccelerometerSensor;
import com.weldano.tad.sdk.view.webview.sensors.LocationSensor;
import com.weldano.tad.sdk.view.webview.sensors.MagneticSensor;
import com.weldano.tad.sdk.view.webview.sensors.OrientationSensor;

/**
 * Owns the web ad's sensors: they run while the popup is resumed and report to the chrome
 * listener. Requests from the page go to the bridge listener.
 */
public class AdWebViewController {
	private final Activity activity;
	private AdBridgeListener bridgeListener;

	private AccelerometerSensor accelerometer;
	private MagneticSensor magnetic;
	private OrientationSensor orientation;
	private LocationSensor location;

	public AdWebViewController(Activity activity) {
		this.activity = activity;
	}

	public void setBridgeListener(AdBridgeListener listener) {
		this.bridgeListener = listener;
	}

	/**
	 * The sensors are made here, as each reports to the listener given at construction.
	 */
	public void setChromeListener(AdChromeListener listener) {
		accelerometer = new AccelerometerSensor(activity, listener);
		magnetic = new MagneticSensor(activity, listener);
		orientation = new OrientationSensor(activity, listener);
		location = new LocationSensor(activity, listener, false);
	}

	/**
	 * Called from the page's script thread; the listener is run on the UI thread.
	 */
	void close() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bridgeListener.onComplete();
			}
		});
	}

	public void pause() {
		accelerometer.unregister();
		magnetic.unregister();
		orientation.unregister();
		location.stop();
	}

	public void resume() {
		accelerometer.register();
		magnetic.register();
		orientation.register();
		location.start();
	}
}
