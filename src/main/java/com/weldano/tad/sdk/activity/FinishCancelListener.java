/*
 * Cancelling the attached dialog, whichever one fires, simply calls finish on the owning
 * FullPageActivity.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

/**
 * 다이얼로그 취소 시 전면 페이지를 종료하는 리스너
 */
class FinishCancelListener implements DialogInterface.OnCancelListener {
	final FullPageActivity	activity;

	FinishCancelListener(FullPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
