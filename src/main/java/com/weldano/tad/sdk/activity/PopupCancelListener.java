package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

/**
 * 다이얼로그 취소 시 웹 팝업을 종료하는 리스너
 */
class PopupCancelListener implements DialogInterface.OnCancelListener {
	final PopupWebviewActivity popup;

	PopupCancelListener(PopupWebviewActivity popup) {
		this.popup = popup;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		popup.finish();
	}
}
