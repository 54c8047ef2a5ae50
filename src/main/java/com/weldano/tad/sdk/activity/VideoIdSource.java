/*
 * Adds no behaviour of its own; both constructors pass the id, and the optional extra, straight to
 * VideoSource.
 */
package com.weldano.tad.sdk.activity;

/**
 * 재생할 YouTube 동영상의 아이디를 포함하는 객체
 */
public class VideoIdSource extends VideoSource {

	public VideoIdSource(AdVideoPlayerActivity activity, String sourceId) {
		super(activity, sourceId);
	}

	public VideoIdSource(AdVideoPlayerActivity activity, String sourceId, String sourceExtra) {
		super(activity, sourceId, sourceExtra);
	}
}
