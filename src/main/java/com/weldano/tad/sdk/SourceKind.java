package com.weldano.tad.sdk;

/**
 * Where a downloaded SDK file is stored.
 */
public enum SourceKind {
	Local, Sdcard
}
