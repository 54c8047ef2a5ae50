package com.weldano.tad.sdk.view.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web view and reports loaded pages to the listener.
 */
public class AdWebViewClient extends WebViewClient {
	private final AdWebViewListener listener;

	public AdWebViewClient(AdWebViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		listener.onPageFinished(url);
	}
}
