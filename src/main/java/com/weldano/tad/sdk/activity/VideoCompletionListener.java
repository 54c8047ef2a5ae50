/*
 * When playback completes and the load task is not cancelled, releases the player and finishes the
 * Activity reached through the task.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoLoadTask playbackTask;

	VideoCompletionListener(VideoLoadTask playbackTask) {
		this.playbackTask = playbackTask;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (!this.playbackTask.isCancelled()) {
			player.release();
			this.playbackTask.activity.activity.finish();
		}
	}

}
