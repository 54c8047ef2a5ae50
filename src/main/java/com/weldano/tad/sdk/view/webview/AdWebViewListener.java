package com.weldano.tad.sdk.view.webview;

/**
 * Page events of an ad web view.
 */
public interface AdWebViewListener {

	void onPageFinished(String url);
}
