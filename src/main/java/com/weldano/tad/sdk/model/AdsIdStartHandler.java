package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * Forwards start-element attributes unchanged to AdXmlHandler.beginAdsId.
 */
class AdsIdStartHandler implements TagHandler {
	final AdXmlHandler handler;
	AdsIdStartHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.beginAdsId(attributes);
	}
}
