/*
 * Plain holder of app, network, cookie and version values, with an initialized flag that starts
 * false.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.model.ProtocolMessage;

class AdInfo {
	boolean initialized = false;
	ProtocolMessage appInfo;
	String networkOperator;
	String cookie;
	String sdkVersion;
	String appId;
	String encryptedPhone;

	boolean isInitialized() {
		return this.initialized;
	}
}
