package com.weldano.tad.sdk;

public enum InfoKey {

	/**
	 * 광고 아이디
	 */
	AdId,

	/**
	 * 디버깅여부
	 */
	IsDebug
	
	;

}
