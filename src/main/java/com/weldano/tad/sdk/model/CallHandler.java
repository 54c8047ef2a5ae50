/*
 * Forwards each tag's SAX attributes unchanged to handleCall on the AdXmlHandler given at
 * construction.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

class CallHandler implements TagHandler {
	final AdXmlHandler handler;
	CallHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.handleCall(attributes);
	}
}
