package com.weldano.tad.sdk.model;

import com.weldano.tad.sdk.MoveDirection;

/**
 * 광고정보 전달 인터페이스
 * SDK내부에서만 사용.
 */
public interface AdContent {

	/**
	 * @return SDK Cookie ID
	 */
	public String getCookie();

	/**
	 * @return 리소스 ID
	 */
	public String getResourceId();

	/**
	 * @return 광고 위치 MoveDirection
	 */
	public MoveDirection getPosition();

	/**
	 * @return App User ID
	 */
	public String getUserId();

	/**
	 * @return 통신사
	 */
	public String getCarrier();
}
