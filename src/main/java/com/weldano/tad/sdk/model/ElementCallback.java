package com.weldano.tad.sdk.model;

/**
 * ResponseXmlParser의 엘리먼트 핸들러
 */
interface ElementCallback {
	void handle();
}
