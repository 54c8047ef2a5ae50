package com.weldano.tad.sdk.activity;

/**
 * Whether the full page showed its banner; the name is reported as the result action.
 */
public enum ActivityState {
	BannerNotShowed, BannerShowed
}
