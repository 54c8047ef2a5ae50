/*
 * Forwards each Cookie element start to beginCookie, so the element's text is stored as the
 * config's cookie.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * Cookie엘리먼트를 처리
 * SDK내부에서만 사용!!
 */
class CookieHandler implements TagHandler {

	final AdXmlHandler parser;

    CookieHandler(AdXmlHandler parser) {
		this.parser = parser;
	}

	@Override
	public void onAttributes(Attributes attributes) {
		parser.beginCookie(attributes);
	}
}
