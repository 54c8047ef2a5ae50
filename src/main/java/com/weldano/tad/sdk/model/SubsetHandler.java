/*
 * Forwards each Subset element start to beginSubset, so the element's text becomes an image
 * banner's landscape image URL.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 *  Subset워드처리
 * SDK내부에서만 사용.
 */
class SubsetHandler implements TagHandler {

	final AdXmlHandler parser;

	SubsetHandler(AdXmlHandler parser) {
		this.parser = parser;
	}

	@Override
	public void onAttributes(Attributes attributes) {
		parser.beginSubset(attributes);
	}
}
