package com.weldano.tad.sdk.view;

/**
 * Told when the terms dialog or an ad page is done with.
 */
public interface AdBridgeListener {

	/**
	 * The user agreed or disagreed, or the page asked to close.
	 */
	void onComplete();

	/**
	 * No terms dialog was needed.
	 */
	void onTermsHandled();
}
