package com.weldano.tad.sdk.activity;

/**
 * Carries the player activity and a progress message together as one argument.
 */
class AdVideoParams {

	final AdVideoPlayerActivity activity;
	public String message;

	public AdVideoParams(AdVideoPlayerActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

}
