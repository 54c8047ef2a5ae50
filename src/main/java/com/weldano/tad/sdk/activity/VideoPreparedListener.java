/*
 * Does the same hiding step for a URL load task: once prepared, hides its activity's progress bar
 * and status view unless the task was cancelled.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final UrlLoadTask loadTask;

	VideoPreparedListener(UrlLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!this.loadTask.isCancelled()) {
			this.loadTask.activity.progressBar.setVisibility(View.GONE);
			this.loadTask.activity.statusView.setVisibility(View.GONE);
		}
	}

}
