/*
 * Banner item whose action type is fixed to Media by its constructor, adding only a mutable media
 * id.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

public class MediaAdInfo extends BannerItem {
	String mediaId;
	
	public MediaAdInfo() {
		super(ActionType.Media);
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}


	
}
