/*
 * Forwards each tag's SAX attributes unchanged to beginBanner on the AdXmlHandler given at
 * construction.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

class BannerStartHandler implements TagHandler {
	final AdXmlHandler handler;
	BannerStartHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.beginBanner(attributes);
	}
}
