package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.MediaController;

import com.weldano.tad.sdk.TadLog;

/**
 * Plays an http, rtsp or file URL in the activity's video view, as VideoLoadTask does for the
 * URI it resolves. A file path comes without a scheme and is played as a local file.
 */
class UrlLoadTask extends AsyncTask<String, AdVideoParams, Uri> implements MediaPlayer.OnCompletionListener {
	final AdVideoPlayerActivity activity;

	UrlLoadTask(AdVideoPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Uri doInBackground(String... urls) {
		if (isCancelled()) {
			return null;
		}
		publishProgress(new AdVideoParams(activity, activity.bufferingMessage));
		return Uri.parse(urls[0]);
	}

	@Override
	protected void onProgressUpdate(AdVideoParams... values) {
		activity.updateProgress(values[0].message);
	}

	@Override
	protected void onPostExecute(Uri uri) {
		if (isCancelled()) {
			return;
		}
		try {
			activity.videoView.setVideoURI(uri);
			activity.videoView.setOnCompletionListener(this);
			activity.mediaController = new MediaController(activity.activity);
			activity.videoView.setMediaController(activity.mediaController);
			activity.mediaController.show(0);
			activity.videoView.setKeepScreenOn(true);
			activity.videoView.setOnPreparedListener(new VideoPreparedListener(this));
			activity.videoView.requestFocus();
			activity.videoView.start();
		} catch (Exception e) {
			TadLog.error("!E0116:Error playing video!", e);
			activity.activity.finish();
		}
	}

	/**
	 * At the end of playback the player is released and the Activity closes.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		if (!isCancelled()) {
			player.release();
			activity.activity.finish();
		}
	}
}
