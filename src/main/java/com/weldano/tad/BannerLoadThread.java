/*
 * Fetches SDK info on a worker thread into owner.sdkInfo, then posts message 2 with the layout so
 * the handler loads the renderer and house banner.
 */
package com.weldano.tad;

import android.widget.RelativeLayout;

import com.weldano.tad.sdk.config.SdkConfig;

class BannerLoadThread extends Thread {
	private final RelativeLayout layout;
	final DynamicAdView owner;

	BannerLoadThread(final DynamicAdView owner, final RelativeLayout layout) {
		super();
		this.owner = owner;
		this.layout = layout;
	}

	@Override
	public void run() {
		owner.sdkInfo = SdkConfig.getInstance().getSdkInfo(this.layout.getContext());
		owner.handler.obtainMessage(2, this.layout).sendToTarget();
	}
}
