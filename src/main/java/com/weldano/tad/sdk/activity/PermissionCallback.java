package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.view.AdBridgeListener;

/**
 * Once the terms are decided, or no terms dialog is needed, the full page goes on to show its
 * banner.
 */
class PermissionCallback implements AdBridgeListener {
	final FullPageHandler handler;

	PermissionCallback(FullPageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onComplete() {
		handler.activity.postTask(AdAction.InitializeBannerContextProperties);
	}

	@Override
	public void onTermsHandled() {
		handler.activity.postTask(AdAction.InitializeBannerContextProperties);
	}
}
