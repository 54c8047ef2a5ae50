/*
 * Forwards each DurTime element start to beginDurTime, so the element's text is parsed as the
 * config's duration time.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * DurTime처리
 * SDK내부에서만 사용.
 */
class DurTimeHandler implements TagHandler {

	final AdXmlHandler parser;

	DurTimeHandler(AdXmlHandler parser) {
		this.parser = parser;
	}

	@Override
	public void onAttributes(Attributes attributes) {
		parser.beginDurTime(attributes);
	}
}
