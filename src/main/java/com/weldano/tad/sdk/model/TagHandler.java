package com.weldano.tad.sdk.model;

import org.xml.sax.Attributes;

/**
 * AdXmlHandler의 엘리먼트 핸들러; end tags pass null attributes.
 */
interface TagHandler {
	void onAttributes(Attributes attributes);
}
