package com.weldano.tad.sdk;

import com.weldano.tad.sdk.model.ProtocolMessage;

class AdInfo {
	boolean initialized = false;
	ProtocolMessage bannerData;
	String imageUrl;
	String title;
	String bannerId;
	String appId;
	String landingUrl;

	boolean isInitialized() {
		return this.initialized;
	}
}
