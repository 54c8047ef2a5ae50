package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

/**
 * The in and out animations of one child of a rolling banner.
 */
class RollingEntry {

	final RollingBanner banner;

	private final Animation inAnimation;

	private final Animation outAnimation;

	RollingEntry(RollingBanner banner, Animation inAnimation, Animation outAnimation) {
		this.banner = banner;
		this.inAnimation = inAnimation;
		this.outAnimation = outAnimation;
	}

	/**
	 * Used by the flipper when this child comes in.
	 */
	void applyIn() {
		banner.setInAnimation(inAnimation);
	}

	/**
	 * Used by the flipper when this child goes out.
	 */
	void applyOut() {
		banner.setOutAnimation(outAnimation);
	}
}
