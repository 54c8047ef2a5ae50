/*
 * Shows a cancelable progress spinner in a dialog with a transparent window background, owned by
 * the page's activity. A dialog is created only while activity.dialog is null, so repeated runs
 * never stack dialogs. Cancelling the dialog invokes the page's cancelListener.
 */
package com.weldano.tad.sdk.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

class ShowProgressRunnable implements Runnable {
	final FullPageActivity	activity;

	ShowProgressRunnable(FullPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.dialog == null) {
			activity.dialog = new Dialog(activity.activity);
			activity.dialog.setOwnerActivity(activity.activity);
			activity.dialog.setContentView(new ProgressBar(activity.activity));
			activity.dialog.setCancelable(true);
			activity.dialog.setOnCancelListener(activity.cancelListener);
			activity.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			activity.dialog.show();
		}
	}
}
