/*
 * Dialog click handler that finishes the Activity reached through playbackTask.activity.activity,
 * whichever button was pressed.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final VideoLoadTask playbackTask;

	DialogDismissListener(VideoLoadTask playbackTask) {
		this.playbackTask = playbackTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		playbackTask.activity.activity.finish();
	}

}
