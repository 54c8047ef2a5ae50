/*
 * Runnable that shows a cancelable progress spinner over the privacy dialog activity. It builds
 * the dialog only when the field is empty, so repeated posts reuse the one on screen;
 * PrivacyDismissDialogTask later dismisses and clears it.
 */
package com.weldano.tad.sdk.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

class PrivacyShowDialogTask implements Runnable {
	final PrivacyDialogActivity dialogActivity;

	PrivacyShowDialogTask(PrivacyDialogActivity dialogActivity) {
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void run() {
		// A cancelable progress dialog; cancelling goes to dialogActivity.cancelListener.
		if (dialogActivity.dialog == null) {
			dialogActivity.dialog = new Dialog(dialogActivity.activity);
			dialogActivity.dialog.setOwnerActivity(dialogActivity.activity);
			dialogActivity.dialog.setContentView(new ProgressBar(dialogActivity.activity));
			dialogActivity.dialog.setCancelable(true);
			dialogActivity.dialog.setOnCancelListener(dialogActivity.cancelListener);
			// A transparent window background leaves just the spinner visible.
			dialogActivity.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogActivity.dialog.show();
		}
	}
}
