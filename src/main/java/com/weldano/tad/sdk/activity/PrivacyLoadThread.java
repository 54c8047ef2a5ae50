package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.BannerEvent;

class PrivacyLoadThread extends Thread {
	final PrivacyDialogActivity dialogActivity;

	PrivacyLoadThread(PrivacyDialogActivity dialogActivity) {
		super();
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void run() {
		// Only posts InitializeProperties; the handler queues the agreement check for the worker.
		dialogActivity.handler.obtainMessage(BannerEvent.InitializeProperties.ordinal()).sendToTarget();
	}
}
