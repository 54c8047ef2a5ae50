/*
 * Forwards each RollCtrl element start to beginRollCtrl; the element's text then picks the rolling
 * animation, with out-of-range values replaced by 0.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * RollCtrl 엘리먼트를 처리
 * SDK내부에서만 사용.
 */
class RollCtrlHandler implements TagHandler {

	final AdXmlHandler parser;

	RollCtrlHandler(AdXmlHandler parser) {
		this.parser = parser;
	}

	@Override
	public void onAttributes(Attributes attributes) {
		this.parser.beginRollCtrl(attributes);
	}

}
