/*
 * Adapts the TagHandler callback to the one AdXmlHandler passed in at construction.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * Forwards start-element attributes unchanged to AdXmlHandler.beginNewSdkUrl.
 */
class NewSdkUrlHandler implements TagHandler {
	/**
	 * The parser that receives the attributes; it is fixed when this handler is built.
	 */
	final AdXmlHandler handler;
	NewSdkUrlHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.beginNewSdkUrl(attributes);
	}
}
