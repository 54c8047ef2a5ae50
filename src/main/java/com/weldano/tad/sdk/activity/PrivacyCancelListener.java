/*
 * Finishes the owning PrivacyDialogActivity wrapper, not only the cancelled dialog, so cancelling
 * the spinner ends the privacy flow.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

/**
 * 다이얼로그 취소 시 privacy 페이지를 종료하는 리스너
 */
class PrivacyCancelListener implements DialogInterface.OnCancelListener {
	final PrivacyDialogActivity dialogActivity;

	PrivacyCancelListener(PrivacyDialogActivity dialogActivity) {
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialogActivity.finish();
	}
}
