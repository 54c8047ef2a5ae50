/*
 * Forwards each Rolling element start to beginRolling, so text "T" turns banner rolling on and
 * anything else off.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * Rolling 엘리먼트를 처리
 * SDK내부에서만 사용.
 */
class RollingHandler implements TagHandler {

	final AdXmlHandler parser;

	RollingHandler(AdXmlHandler parser) {
		this.parser = parser;
	}

	@Override
	public void onAttributes(Attributes attributes) {
		parser.beginRolling(attributes);
	}
}
