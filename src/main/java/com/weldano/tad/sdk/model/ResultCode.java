package com.weldano.tad.sdk.model;

/**
 * Result of the private-info request; the server sends it as a number.
 */
public enum ResultCode {
	NoRecentVersion, RecentVersion, WithdrawerThroughCSCenter,

	/**
	 * Any other number; handled as an unexpected error.
	 */
	Unexpected;

	public static ResultCode fromCode(int code) {
		if (code < 0 || code >= Unexpected.ordinal()) {
			return Unexpected;
		}
		return values()[code];
	}
}
