/*
 * Checked exception with a message-only constructor and a message-plus-cause constructor that
 * keeps the underlying failure.
 */
package com.weldano.tad.sdk.exception;

/**
 * 서버 응답 본문이 잘못된 경우
 */
public class InvalidResponseException extends Exception {

	public InvalidResponseException(String message) {
		super(message);
	}

	public InvalidResponseException(String message, Throwable cause) {
		super(message, cause);
	}
}
