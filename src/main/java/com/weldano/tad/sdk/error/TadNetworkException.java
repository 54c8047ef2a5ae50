package com.weldano.tad.sdk.error;

/**
 * No network connection, or the request to the server failed.
 */
public class TadNetworkException extends Exception {

	public TadNetworkException(String message) {
		super(message);
	}
}
