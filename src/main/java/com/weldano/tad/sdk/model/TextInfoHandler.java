/*
 * Forwards each tag's SAX attributes unchanged to handleTextInfo on the AdXmlHandler given at
 * construction.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

class TextInfoHandler implements TagHandler {
	final AdXmlHandler handler;
	TextInfoHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.handleTextInfo(attributes);
	}
}
