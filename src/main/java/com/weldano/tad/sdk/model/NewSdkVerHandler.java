/*
 * Forwards each NewSDKVer element start to beginNewSdkVer, so the element's text becomes the
 * config's SDK version.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * NewSDKVer엘리먼트 처리
 * SDK내부에서만 사용.
 */
class NewSdkVerHandler implements TagHandler {

	final AdXmlHandler parser;

	NewSdkVerHandler(AdXmlHandler parser) {
		this.parser = parser;
	}

	@Override
	public void onAttributes(Attributes attributes) {
		parser.beginNewSdkVer(attributes);
	}
}
