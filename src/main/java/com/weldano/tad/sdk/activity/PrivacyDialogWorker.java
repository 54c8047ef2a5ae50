/*
 * Background consumer for the privacy screen. run takes AdAction values from the shared queue
 * until the thread is interrupted or receives Exit, and maps two of those actions to work on the
 * privacy controller and the SDK context. Every outcome is reported to the activity's handler as a
 * BannerEvent message and never by touching views. One action fetches the info response and stores
 * it as policy settings; the other checks whether the agreement UI may be shown.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.weldano.tad.PrivacyPolicyController;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.TadLog;

import java.util.concurrent.BlockingQueue;

/**
 * <pre>
 * 광고 privacy dialog 비동기 Thread class.
 * </pre>
 */
class PrivacyDialogWorker extends Thread {

	final PrivacyDialogActivity dialogActivity;
	BlockingQueue queue;

	public PrivacyDialogWorker(PrivacyDialogActivity dialogActivity, String name, BlockingQueue queue) {
		super(name);
		this.dialogActivity = dialogActivity;
		this.queue = queue;
	}

	@Override
	public void run() {
		AdAction action;
		TadLog.info("*T Ad Connector start:full");

		try {
			// isInterrupted is checked between actions; an interrupt while blocked in take ends
			// the loop through InterruptedException instead.
			while (!this.isInterrupted()) {
				action = (AdAction) this.queue.take();
				if (action == null) {
					break;
				}
				if (action.equals(AdAction.Exit)) {
					break;
				}

				TadLog.info("$Asynchronizer:" + action);
				// Any other action is logged and then ignored.
				switch (action) {
				case InitializeBannerContextProperties:
					this.loadAndCheck();
					break;
				case InitializeSdkContextProperties:
					this.checkAgreement();
					break;
				}
			}
		} catch (InterruptedException ie) {
			// The thread is being stopped

		}
		TadLog.info("*T Ad Connector ends:AdPopupActivity");
	}

	/**
	 * Every failed check sends Close. Only with permissions granted, a non-empty user id,
	 * isStopped false and initPrivacyInfo true is the policy fetched and AggreementUi sent.
	 */
	private void checkAgreement() {

		PrivacyPolicyController privacy = PrivacyPolicyController.getInstance();

		if (privacy.hasRequiredPermissions(this.dialogActivity.activity) == false) {
			this.dialogActivity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
		} else {
			this.dialogActivity.sdkContext.loadSharedState(this.dialogActivity.activity);
			if (TextUtils.isEmpty(this.dialogActivity.sdkContext.getUserId())) {
				this.dialogActivity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
			} else if (privacy.isStopped()) {
				this.dialogActivity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
			} else {
				Activity activity = this.dialogActivity.activity;

				if (privacy.initPrivacyInfo(activity) == false) {
					this.dialogActivity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
				} else {
					privacy.fetchPolicyFromServer(activity, this.dialogActivity.sdkContext);
					this.dialogActivity.handler.obtainMessage(BannerEvent.AggreementUi.ordinal()).sendToTarget();
				}
			}
		}
	}

	private void loadAndCheck() {
		// A null response closes at once; otherwise the cached info is stored as policy settings
		// before closing, so both paths end with Close.
		if (this.dialogActivity.sdkContext.getInfoResponse(this.dialogActivity.activity, true, false) == null) {
			this.dialogActivity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
		} else {
			this.saveSettingsAndClose();
		}
	}

	private void saveSettingsAndClose() {
		// Reads the cached info, not the value that getInfoResponse just returned.
		PrivacyPolicyController.getInstance().handlePolicyResponse(this.dialogActivity.activity, this.dialogActivity.sdkContext.getCachedInfo());

		this.dialogActivity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();

	}

}
