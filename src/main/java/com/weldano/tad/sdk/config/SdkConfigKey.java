package com.weldano.tad.sdk.config;

/**
 * Keys of the table returned by SdkConfig.getSdkInfo.
 */
public enum SdkConfigKey {
	SdkVersion, SdkApkPath
}
