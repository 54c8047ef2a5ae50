/*
 * Runnable that dismisses the privacy activity's progress dialog when one is held. With none held
 * it does nothing, so it may be posted repeatedly.
 */
package com.weldano.tad.sdk.activity;

class PrivacyDismissDialogTask implements Runnable {
	final PrivacyDialogActivity dialogActivity;

	PrivacyDismissDialogTask(PrivacyDialogActivity dialogActivity) {
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void run() {
		if (dialogActivity.dialog != null) {
			dialogActivity.dialog.dismiss();
			// Cleared so PrivacyShowDialogTask can create a fresh dialog.
			dialogActivity.dialog = null;
		}
	}
}
