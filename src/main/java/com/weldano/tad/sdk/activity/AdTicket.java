package com.weldano.tad.sdk.activity;

/**
 * Popup types. The ordinal travels as the "PopupType" intent extra.
 */
public enum AdTicket {
	PrivacyPolicyDialog, FullPageBanner, WebPopup;

	public static AdTicket fromValue(int n) {
		return values()[n];
	}
}
