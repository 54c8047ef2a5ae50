package com.weldano.tad.sdk.view;

import android.view.View;

/**
 * Shows the child at the banner's current step with its animations and starts that child's
 * exposure timer.
 */
class RollingStepper implements Runnable {

	final RollingBanner banner;

	RollingStepper(RollingBanner banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		int count = banner.getChildCount();
		if (count == 0) {
			return;
		}
		View child = banner.getChildAt(banner.currentIndex % count);
		RollingEntry outgoing = banner.entries.get(banner.getCurrentView());
		RollingEntry incoming = banner.entries.get(child);
		outgoing.applyOut();
		incoming.applyIn();
		banner.setDisplayedChild(banner.currentIndex % count);
		banner.notifyVisibilityChanged(child);
	}
}
