package com.weldano.tad.sdk.activity;

/**
 * YouTube 재생할 동영상 또는 재생목록 아이디 값을 포함하는 객체
 */
public class VideoSource {
	final AdVideoPlayerActivity	owner;
	/**
	 * For a PlaylistSource this holds a playlist id, not a video id.
	 */
	protected String			sourceId;
	/**
	 * This stays null with the two-argument constructor, and VideoLoadTask then falls back to
	 * selector 18.
	 */
	protected String			sourceExtra;

	/**
	 * 생성자 
	 * 
	 * @param activity
	 * @param sourceId
	 */
	public VideoSource(AdVideoPlayerActivity activity, String sourceId) {
		owner = activity;
		this.sourceId = sourceId;
	}

	/**
	 * 생성자
	 * 
	 * @param sourceId
	 * @param sourceExtra
	 */
	public VideoSource(AdVideoPlayerActivity activity, String sourceId, String sourceExtra) {
		owner = activity;
		this.sourceId = sourceId;
		this.sourceExtra = sourceExtra;
	}

	/**
	 * 아이디 반환
	 * 
	 * @return YouTube 아이디
	 */
	public String getSourceId() {
		return sourceId;
	}

	/**
	 * 추가 정보 반환
	 * 
	 * @return 화질 정보 등을 포함하고 있는 String 값
	 */
	public String getSourceExtra() {
		return sourceExtra;
	}
}
