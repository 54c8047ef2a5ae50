/*
 * Runnable that shows a cancelable progress spinner over the popup activity. It builds the dialog
 * only when none is held, so repeated posts never stack dialogs; PopupDismissDialogTask clears the
 * field this fills.
 */
package com.weldano.tad.sdk.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

class PopupShowDialogTask implements Runnable {
	final PopupWebviewActivity popup;

	PopupShowDialogTask(PopupWebviewActivity popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		// A cancelable progress dialog shown while the page loads; cancelling goes to
		// popup.cancelListener.
		if (popup.dialog == null) {
			popup.dialog = new Dialog(popup.activity);
			popup.dialog.setOwnerActivity(popup.activity);
			popup.dialog.setContentView(new ProgressBar(popup.activity));
			popup.dialog.setCancelable(true);
			popup.dialog.setOnCancelListener(popup.cancelListener);
			// A transparent window background leaves only the spinner visible.
			popup.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popup.dialog.show();
		}
	}
}
