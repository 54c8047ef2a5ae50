/*
 * Forwards each tag's SAX attributes unchanged to handleImage on the AdXmlHandler given at
 * construction.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

class ImageHandler implements TagHandler {
	final AdXmlHandler handler;
	ImageHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.handleImage(attributes);
	}
}
