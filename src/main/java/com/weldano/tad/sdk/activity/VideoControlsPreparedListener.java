/*
 * When the media player is prepared and the video load task is not cancelled, hides the progress
 * bar and status view of the task's activity.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoControlsPreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoLoadTask playbackTask;

	VideoControlsPreparedListener(VideoLoadTask playbackTask) {
		this.playbackTask = playbackTask;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!this.playbackTask.isCancelled()) {
			this.playbackTask.activity.progressBar.setVisibility(View.GONE);
			this.playbackTask.activity.statusView.setVisibility(View.GONE);
		}
	}

}
