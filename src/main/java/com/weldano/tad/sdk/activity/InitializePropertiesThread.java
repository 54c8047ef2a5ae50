/*
 * Thread whose only job is posting InitializeProperties to the page handler, which then queues
 * InitializeBannerContextProperties for the worker.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.BannerEvent;

class InitializePropertiesThread extends Thread {
	final FullPageActivity activity;

	InitializePropertiesThread(FullPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.obtainMessage(BannerEvent.InitializeProperties.ordinal()).sendToTarget();
	}
}
