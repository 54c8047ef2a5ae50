package com.weldano.tad.sdk.model;

import com.weldano.tad.sdk.action.ActionType;
import com.weldano.tad.sdk.action.EventType;

/**
 * 혜택 / 간편로그인 / 엑션성 GAP 로그에 필요한 정보 제공
 */
public interface EventInfo {

	/**
	 * @return 캐리어
	 */
	public String getCarrier();

	/**
	 * @return cookie값
	 */
	public String getCookie();

	/**
	 * @return 리소스 ID
	 */
	public String getResourceId();

	/**
	 * @return userId 값
	 */
	public String getUserId();


	/**
	 * 엑션의 종류
	 */
	public ActionType getLandType();

	/**
	 * 엑션종료에 대한 이벤트종류
	 */
	public EventType getEventType();

}
