/*
 * Element callback that calls disableText on the given ResponseXmlParser, ending Cookie text
 * capture.
 */
package com.weldano.tad.sdk.model;

class DisableTextHandler implements ElementCallback {
	final ResponseXmlParser parser;
	DisableTextHandler(ResponseXmlParser aThis) {
		parser = aThis;
	}
	@Override
	public void handle() {
		parser.disableText();
	}
}
