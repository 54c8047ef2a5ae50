package com.weldano.tad.sdk.view.webview;

import android.webkit.JavascriptInterface;

/**
 * Calls that page scripts make on the object named "AdWebView".
 */
public class AdJavaScriptBridgeWebView {
	private final AdWebViewController controller;

	public AdJavaScriptBridgeWebView(AdWebViewController controller) {
		this.controller = controller;
	}

	/**
	 * AdWebView.close() closes the popup.
	 */
	@JavascriptInterface
	public void close() {
		controller.close();
	}
}
