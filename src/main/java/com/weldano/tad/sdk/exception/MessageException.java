/*
 * Checked exception; its two-argument constructor keeps the parsing failure as its cause.
 */
package com.weldano.tad.sdk.exception;

/**
 * 응답 메시지 파싱 오류
 */
public class MessageException extends Exception {

	public MessageException(String message) {
		super(message);
	}

	public MessageException(String message, Throwable cause) {
		super(message, cause);
	}
}
