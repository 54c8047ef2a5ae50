/*
 * Holds one mutable text value behind a getter and setter.
 */
package com.weldano.tad.sdk;

public class AdInfoText {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
}
