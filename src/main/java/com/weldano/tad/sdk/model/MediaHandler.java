/*
 * Forwards each tag's SAX attributes unchanged to handleMedia on the AdXmlHandler given at
 * construction.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

class MediaHandler implements TagHandler {
	final AdXmlHandler handler;
	MediaHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.handleMedia(attributes);
	}
}
