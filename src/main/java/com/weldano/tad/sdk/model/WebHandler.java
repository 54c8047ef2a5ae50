/*
 * Forwards each tag's SAX attributes unchanged to handleWeb on the wrapped AdXmlHandler.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

class WebHandler implements TagHandler {
	final AdXmlHandler handler;
	WebHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.handleWeb(attributes);
	}
}
