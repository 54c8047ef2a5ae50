/*
 * Fetches SDK info on a worker thread, then posts message 3 with the dialog id in arg1 so the
 * handler shows that dialog.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.config.SdkConfig;

class DialogLoadThread extends Thread {
	private final int dialogId;
	final DynamicAdView owner;

	DialogLoadThread(final DynamicAdView owner, final int dialogId) {
		super();
		this.owner = owner;
		this.dialogId = dialogId;
	}

	@Override
	public void run() {
		owner.sdkInfo = SdkConfig.getInstance().getSdkInfo(owner.context);
		owner.handler.obtainMessage(3, this.dialogId, 0).sendToTarget();
	}
}
