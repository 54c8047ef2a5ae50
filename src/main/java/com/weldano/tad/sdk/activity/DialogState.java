package com.weldano.tad.sdk.activity;

/**
 * Whether the privacy dialog showed the terms dialog; the name is reported as the result action.
 */
public enum DialogState {
	DialogNotShowed, DialogShowed
}
