package com.weldano.tad.sdk.activity;

import android.os.Handler;
import android.os.Message;

import com.weldano.tad.PrivacyPolicyController;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.AdBridgeListener;

/**
 * Turns worker BannerEvents into UI steps of the privacy dialog, and hears the terms dialog's
 * answer.
 */
class PrivacyHandler extends Handler implements AdBridgeListener {
	final PrivacyDialogActivity dialogActivity;

	PrivacyHandler(PrivacyDialogActivity dialogActivity) {
		super();
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		BannerEvent bannerEvent = BannerEvent.fromValue(msg.what);
		TadLog.info("$Handler:" + bannerEvent);
		switch (bannerEvent) {
		case NULL:
		case Close:
			dialogActivity.finish();
			break;
		case InitializeProperties:
			dialogActivity.postTask(AdAction.InitializeSdkContextProperties);
			break;
		case AggreementUi:
			dialogActivity.dismissDialog();
			if (PrivacyPolicyController.getInstance().showPopup(dialogActivity.activity, this)) {
				dialogActivity.dialogState = DialogState.DialogShowed;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Agree or disagree was clicked: the worker reports the decision and then closes.
	 */
	@Override
	public void onComplete() {
		dialogActivity.postTask(AdAction.InitializeBannerContextProperties);
	}

	/**
	 * No terms dialog was needed: the worker still reports the current state (a withdrawal
	 * inquiry) and then closes.
	 */
	@Override
	public void onTermsHandled() {
		dialogActivity.postTask(AdAction.InitializeBannerContextProperties);
	}
}
