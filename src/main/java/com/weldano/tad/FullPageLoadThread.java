/*
 * Fetches SDK info on a worker thread, then posts message 4 with bannerNo in arg1 so the handler
 * shows that full-page banner on its own thread.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.config.SdkConfig;

class FullPageLoadThread extends Thread {
	private final int bannerNo;
	final DynamicAdView owner;

	FullPageLoadThread(final DynamicAdView owner, final int bannerNo) {
		super();
		this.owner = owner;
		this.bannerNo = bannerNo;
	}

	@Override
	public void run() {
		owner.sdkInfo = SdkConfig.getInstance().getSdkInfo(owner.context);
		// 핸들러는 배너 번호를 arg1 에서 읽는다
		owner.handler.obtainMessage(4, this.bannerNo, 0).sendToTarget();
	}
}
