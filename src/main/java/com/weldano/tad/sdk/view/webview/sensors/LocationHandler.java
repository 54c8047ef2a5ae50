/*
 * Whenever any message arrives and the owning LocationSensor is still running, reports that
 * sensor's last location to its callback.
 */
package com.weldano.tad.sdk.view.webview.sensors;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {
	final LocationSensor owner;

	LocationHandler(LocationSensor sensor) {
		owner = sensor;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (owner.running && owner.callback != null) {
			owner.callback.onLocation(owner.describeLocation(owner.lastLocation));
		}
	}
}
