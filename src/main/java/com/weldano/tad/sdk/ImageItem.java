/*
 * A banner item of action type Image that stores an image URL, a link URL and pixel width and
 * height through setters; the two URLs have package access.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

public class ImageItem extends BannerItem {
	String imageUrl;
	String linkUrl;
	private int width;
	private int height;

	public ImageItem() {
		super(ActionType.Image);
	}

	public void setWidth(int i) {
		width = i;
	}

	public void setImageUrl(String s) {
		imageUrl = s;
	}

	public void setHeight(int i) {
		height = i;
	}

	public void setLinkUrl(String s) {
		linkUrl = s;
	}
}
