/*
 * Once the closing animation ends, the page is torn down with destroy. The host activity then gets
 * RESULT_OK with an Intent whose action is the string form of bannerState, and finishes.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

class FullPageAnimationListener implements Animation.AnimationListener {
	final FullPageActivity	activity;

	FullPageAnimationListener(FullPageActivity fullPage) {
		activity = fullPage;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.destroy();
		activity.activity.setResult(Activity.RESULT_OK, new Intent().setAction(activity.bannerState.toString()));
		activity.activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
