package com.weldano.tad.sdk.activity;

/**
 * Carries the player activity and the video URL together as one argument.
 */
class AdVideoParams {

	final AdVideoPlayerActivity activity;
	public String url;

	public AdVideoParams(AdVideoPlayerActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

}
