package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.view.webview.AdChromeListener;

import org.json.JSONObject;

/**
 * Hands sensor readings to the page by calling the page function of the same name.
 */
class PopupChromeListener implements AdChromeListener {
	final PopupWebviewActivity popup;

	PopupChromeListener(PopupWebviewActivity popup) {
		this.popup = popup;
	}

	private void callPage(String script) {
		popup.webView.loadUrl("javascript:" + script);
	}

	@Override
	public void onShake() {
		callPage("onShake()");
	}

	@Override
	public void onAccelerometer(float x, float y, float z) {
		callPage("onAccelerometer(" + x + "," + y + "," + z + ")");
	}

	@Override
	public void onMagnetic(float x, float y, float z) {
		callPage("onMagnetic(" + x + "," + y + "," + z + ")");
	}

	@Override
	public void onOrientationChanged(int tilt) {
		callPage("onOrientationChanged(" + tilt + ")");
	}

	@Override
	public void onOrientation(float x, float y, float z) {
		callPage("onOrientation(" + x + "," + y + "," + z + ")");
	}

	@Override
	public void onLocation(String location) {
		// The address part may hold any text, so it is passed as a quoted string.
		callPage("onLocation(" + JSONObject.quote(location) + ")");
	}
}
