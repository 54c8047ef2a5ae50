package com.weldano.tad;

/**
 * Dialogs that AdDialogManager can show.
 */
public enum DialogType {
	PrivacyPolicy
}
