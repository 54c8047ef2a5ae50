/*
 * Runnable that starts one prepared animation on a banner container, so the start can be posted to
 * the view's message queue.
 */
package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

class AnimationStarter implements Runnable {

	final BannerContainer banner;

	private final Animation animation;

	AnimationStarter(BannerContainer banner, Animation animation) {
		this.banner = banner;
		this.animation = animation;
	}

	@Override
	public void run() {
		banner.startAnimation(animation);
	}

}
