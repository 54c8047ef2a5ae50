/*
 * Forwards each tag's SAX attributes unchanged to handleAppDl on the AdXmlHandler given at
 * construction.
 */
package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

class AppDlHandler implements TagHandler {
	final AdXmlHandler handler;
	AppDlHandler(AdXmlHandler aThis) {
		handler = aThis;
	}
	@Override
	public void onAttributes(Attributes attributes) {
		handler.handleAppDl(attributes);
	}
}
