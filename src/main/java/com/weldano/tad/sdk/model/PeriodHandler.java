/*
 * Forwards each Period element start to beginPeriod, so the element's text is parsed as the
 * config's refresh interval.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * Period 엘리먼트를 처리
 * SDK내부에서만 사용.
 */
class PeriodHandler implements TagHandler {

	final AdXmlHandler parser;

	PeriodHandler(AdXmlHandler parser) {
		this.parser = parser;
	}

	@Override
	public void onAttributes(Attributes attributes) {
		parser.beginPeriod(attributes);
	}
}
