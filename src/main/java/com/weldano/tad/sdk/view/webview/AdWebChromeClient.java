package com.weldano.tad.sdk.view.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A page that closes its window closes the hosting Activity.
 */
public class AdWebChromeClient extends WebChromeClient {
	private final Activity activity;

	public AdWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCloseWindow(WebView window) {
		activity.finish();
	}
}
