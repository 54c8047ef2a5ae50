package com.weldano.tad.sdk.activity;

/**
 * 재생할 YouTube 재생목록의 아이디를 포함하는 객체. 동영상 아이디가 아닌 재생목록 아이디임
 */
public class PlaylistSource extends VideoSource {
	/**
	 * This keeps the same owner reference VideoSource holds. VideoLoadTask resolves this type's id
	 * as a playlist before playback.
	 */
	final AdVideoPlayerActivity	activity;

	/**
	 * 생성
	 * 
	 * @param activity
	 * @param sourceId
	 */
	public PlaylistSource(AdVideoPlayerActivity activity, String sourceId) {
		super(activity, sourceId);
		this.activity = activity;
	}

	/**
	 * 생성
	 * 
	 * @param sourceId
	 * @param sourceExtra
	 */
	public PlaylistSource(AdVideoPlayerActivity activity, String sourceId, String sourceExtra) {
		super(activity, sourceId, sourceExtra);
		this.activity = activity;
	}
}
