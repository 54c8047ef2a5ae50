package com.weldano.tad.sdk.view.dialog;

/**
 * Kind of a TermsDialog.
 */
public enum DialogType {
	TermsAggreement
}
