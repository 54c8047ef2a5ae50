package com.weldano.tad;

import com.weldano.tad.sdk.config.SdkConfig;

import java.util.Hashtable;

class FullPageLoadThread extends Thread {
	private final int arg;
	final DynamicAdView owner;

	FullPageLoadThread(final DynamicAdView owner, final int arg) {
		super();
		this.owner = owner;
		this.arg = arg;
	}

	@Override
	public void run() {
		final Hashtable<String, String> info = SdkConfig.getInstance().getSdkInfo(owner.context);
		owner.sdkInfo = info;
		// 핸들러는 배너 번호를 arg1 에서 읽는다
		owner.handler.obtainMessage(4, this.arg, 0).sendToTarget();
	}
}
