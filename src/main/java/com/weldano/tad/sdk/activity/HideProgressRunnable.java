/*
 * Dismisses any current progress dialog and nulls activity.dialog, so ShowProgressRunnable creates
 * a fresh one next time.
 */
package com.weldano.tad.sdk.activity;

class HideProgressRunnable implements Runnable {
	final FullPageActivity	activity;

	HideProgressRunnable(FullPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.dialog != null) {
			activity.dialog.hide();
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}
