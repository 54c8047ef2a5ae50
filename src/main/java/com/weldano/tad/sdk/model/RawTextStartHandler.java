/*
 * Forwards each tag's SAX attributes unchanged to beginRawText on the AdXmlHandler given at
 * construction.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

class RawTextStartHandler implements TagHandler {
	final AdXmlHandler handler;
	RawTextStartHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.beginRawText(attributes);
	}
}
