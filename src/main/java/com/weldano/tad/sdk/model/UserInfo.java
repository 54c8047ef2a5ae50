package com.weldano.tad.sdk.model;

/**
 * User정보
 * SDK내부에서만 사용.
 */
public interface UserInfo {

	/**
	 * @return App유저구분자
	 */
	public String getUserId();

	/**
	 * @return 통신사
	 */
	public String getCarrier();

	/**
	 * @return 앱 ID
	 */
	public String getAppId();

	/**
	 * @return SDK 버전
	 */
	public String getSdkVersion();
}
