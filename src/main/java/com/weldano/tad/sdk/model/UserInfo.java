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
	 * @return SDK Cookie ID
	 */
	public String getCookie();

	/**
	 * @return 카테고리 ID
	 */
	public String getAppCategoryId();

	/**
	 * @return Device Name
	 */
	public String getDeviceName();
}
