package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.view.webview.AdWebViewListener;

/**
 * Hides the progress dialog once the page has loaded.
 */
class PopupWebViewListener implements AdWebViewListener {
	final PopupWebviewActivity popup;

	PopupWebViewListener(PopupWebviewActivity popup) {
		this.popup = popup;
	}

	@Override
	public void onPageFinished(String url) {
		popup.dismissDialog();
	}
}
