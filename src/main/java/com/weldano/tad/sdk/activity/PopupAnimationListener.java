/*
 * Finishes the popup web view's host activity once its animation ends; start and repeat events are
 * ignored, and no result is set.
 */
package com.weldano.tad.sdk.activity;

import android.view.animation.Animation;

final class PopupAnimationListener implements Animation.AnimationListener {
	final PopupWebviewActivity	activity;

	PopupAnimationListener(PopupWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
