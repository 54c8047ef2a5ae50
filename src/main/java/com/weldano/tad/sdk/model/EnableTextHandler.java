/*
 * Element callback that calls enableText on the given ResponseXmlParser when fired.
 */
package com.weldano.tad.sdk.model;

class EnableTextHandler implements ElementCallback {
	final ResponseXmlParser parser;
	EnableTextHandler(ResponseXmlParser aThis) {
		parser = aThis;
	}
	@Override
	public void handle() {
		parser.enableText();
	}
}
