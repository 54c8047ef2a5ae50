package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Receives the children's end-of-exposure messages. Each one steps to the next child; after
 * cycleCount rounds the banner's own message is passed on instead. Other messages from the
 * children are ignored.
 */
class RollingHandler extends Handler {

	final RollingBanner banner;

	RollingHandler(RollingBanner banner) {
		this.banner = banner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != banner.getRepoter().what) {
			return;
		}
		int count = banner.getChildCount();
		banner.currentIndex++;
		if (banner.currentIndex < count * banner.cycleCount) {
			// A new round gives every child a full exposure again.
			if (banner.currentIndex % count == 0) {
				for (int i = 0; i < count; i++) {
					View child = banner.getChildAt(i);
					if (child instanceof RollingView) {
						((RollingView) child).refreshTimer();
					}
				}
			}
			banner.post(banner.stepper);
		} else if (banner.targetMessage != null && banner.targetMessage.getTarget() != null) {
			Message.obtain(banner.targetMessage).sendToTarget();
		}
	}
}
