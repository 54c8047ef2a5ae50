package com.weldano.tad.sdk.activity;

import android.net.Uri;

/**
 * Plays a Google Video id. The stream comes from the same conversion server VideoLoadTask uses,
 * asked for the google site instead of youtube; playback is VideoLoadTask's.
 */
class GoogleVideoLoadTask extends VideoLoadTask {

	GoogleVideoLoadTask(AdVideoPlayerActivity activity) {
		super(activity);
	}

	@Override
	protected Uri resolveVideoUri(VideoSource... sources) {
		if (isCancelled()) {
			return null;
		}
		publishProgress(new AdVideoParams(activity, activity.googleTokenMessage));
		String finalUri = System.getProperty("tad.server", "http://203.0.113.10") + "/test/youtube/vd.php?site_id=google&video_id=" + sources[0].getSourceId();
		if (isCancelled()) {
			return null;
		}
		publishProgress(new AdVideoParams(activity, activity.loadingMessage));
		return Uri.parse(finalUri);
	}
}
