package com.weldano.tad.sdk.model;

/**
 * Value of the Network field of a query.
 */
enum NetworkType {
	WCDMA, WIFI
}
