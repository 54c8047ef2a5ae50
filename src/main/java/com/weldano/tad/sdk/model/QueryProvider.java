package com.weldano.tad.sdk.model;

import android.content.Context;

/**
 * 파라메터 정보를 이용하여 Query 스트링을 빌드 담당.
 * SDK내부에서만 사용.
 */
public interface QueryProvider {

	/**
	 * 입력 받은 파라메터 정보를 이용하여 쿼리 스트링을 생성.
	 */
	void buildQuery(Context context);

	/**
	 * 생성된 쿼리 스트링을 리턴한다.
	 */
	String getQueryString();

}
