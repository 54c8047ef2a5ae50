/*
 * Forwards each BnrUrl element start to beginBnrUrl, so the element's text becomes the image
 * banner's URL.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * BnrUrl 처리
 * SDK내부에서만 사용.
 */
class BnrUrlHandler implements TagHandler {

	final AdXmlHandler parser;

	BnrUrlHandler(AdXmlHandler parser) {
		this.parser = parser;
	}

	@Override
	public void onAttributes(Attributes attributes) {
		parser.beginBnrUrl(attributes);
	}
}
