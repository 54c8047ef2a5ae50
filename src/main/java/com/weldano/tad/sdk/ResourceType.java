package com.weldano.tad.sdk;

/**
 * Where a banner's image comes from; House marks the fallback banner.
 */
public enum ResourceType {
	Local, Remote, House
}
