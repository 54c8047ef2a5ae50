package com.weldano.tad.sdk.exception;

/**
 * SDK 내부 오류; unchecked, so callers may catch it around calls that declare nothing.
 */
public class SdkException extends RuntimeException {

	public SdkException(String message) {
		super(message);
	}

	public SdkException(String message, Throwable cause) {
		super(message, cause);
	}

	public SdkException(Throwable cause) {
		super(cause);
	}
}
