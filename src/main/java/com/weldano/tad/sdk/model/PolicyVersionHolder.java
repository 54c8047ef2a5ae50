/*
 * Implemented by types that report a policy version as a string.
 */
package com.weldano.tad.sdk.model;

public interface PolicyVersionHolder {
	String getPolicyVersion();
	
}
