/*
 * Forwards each NotifyUrl element start to beginNotifyUrl, so the element's text becomes the
 * current banner's click-notification URL.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * NotifyUrl처리
 * SDK내부에서만 사용.
 */
class NotifyUrlHandler implements TagHandler {

	final AdXmlHandler parser;

	NotifyUrlHandler(AdXmlHandler parser) {
		this.parser = parser;
	}

	@Override
	public void onAttributes(Attributes attributes) {
		parser.beginNotifyUrl(attributes);
	}
}
