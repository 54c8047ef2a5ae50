package com.weldano.tad;

import android.widget.RelativeLayout;

import com.weldano.tad.sdk.config.SdkConfig;

import java.util.Hashtable;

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
		final Hashtable<String, String> info = SdkConfig.getInstance().getSdkInfo(this.layout.getContext());

		owner.sdkInfo = info;
		owner.handler.obtainMessage(2, this.layout).sendToTarget();
	}
}
