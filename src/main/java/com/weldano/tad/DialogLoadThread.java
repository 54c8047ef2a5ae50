package com.weldano.tad;

import com.weldano.tad.sdk.config.SdkConfig;

class DialogLoadThread extends Thread {
	private final int arg;
	final DynamicAdView owner;

	DialogLoadThread(final DynamicAdView owner, final int arg) {
		super();
		this.owner = owner;
		this.arg = arg;
	}

	@Override
	public void run() {
		owner.sdkInfo = SdkConfig.getInstance().getSdkInfo(owner.context);
		owner.handler.obtainMessage(3, this.arg, 0).sendToTarget();
	}
}
