package com.weldano.tad.sdk.config;

/**
 * Keys of the stored privacy-policy table.
 */
public enum PrivacyPolicyKey {
	PrivacyPolicyVersion, PrivacyPolicyTermsDetailUrl, PrivacyPolicyApprovalDate, PrivacyPolicyLastPopupDateShowed
}
