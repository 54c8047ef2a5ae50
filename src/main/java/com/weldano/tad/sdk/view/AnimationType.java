package com.weldano.tad.sdk.view;

/**
 * Animation kinds; the ordinal is the value of the RollCtrl element.
 */
public enum AnimationType {
	SlideInFromRightToLeft, SlideInFromBottomToTopForPopup, FadeInForFullPageBanner;

	/**
	 * An index with no type of its own gives SlideInFromRightToLeft.
	 */
	public static AnimationType fromIndex(int index) {
		AnimationType[] types = values();
		if (index < 0 || index >= types.length) {
			return SlideInFromRightToLeft;
		}
		return types[index];
	}
}
