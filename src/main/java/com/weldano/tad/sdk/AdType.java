package com.weldano.tad.sdk;

/**
 * 배너 종류
 */
public enum AdType {
	Image, Text, Logo, Rolling
}
