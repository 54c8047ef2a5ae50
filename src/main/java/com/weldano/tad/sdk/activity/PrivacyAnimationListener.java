/*
 * When the closing animation ends, the privacy dialog activity is torn down and finished with a
 * result whose action names whether the terms dialog was shown.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

class PrivacyAnimationListener implements Animation.AnimationListener {
	final PrivacyDialogActivity dialogActivity;

	PrivacyAnimationListener(PrivacyDialogActivity dialogActivity) {
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// RESULT_OK carries the dialogState name as the intent action.
		dialogActivity.destroy();
		dialogActivity.activity.setResult(Activity.RESULT_OK, new Intent().setAction(dialogActivity.dialogState.toString()));
		dialogActivity.activity.finish();
	}

	/**
	 * Repeat and start events need no handling; only the end closes the activity.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
