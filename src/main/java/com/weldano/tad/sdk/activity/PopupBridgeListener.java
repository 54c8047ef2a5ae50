package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.view.AdBridgeListener;

/**
 * The page script asks to close the popup.
 */
class PopupBridgeListener implements AdBridgeListener {
	final PopupWebviewActivity popup;

	PopupBridgeListener(PopupWebviewActivity popup) {
		this.popup = popup;
	}

	@Override
	public void onComplete() {
		popup.finish();
	}

	@Override
	public void onTermsHandled() {
		popup.finish();
	}
}
