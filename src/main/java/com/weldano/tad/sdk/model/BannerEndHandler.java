/*
 * Ignores the tag's SAX attributes and calls endBanner on the AdXmlHandler given at construction.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

class BannerEndHandler implements TagHandler {
	final AdXmlHandler handler;
	BannerEndHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.endBanner();
	}
}
