/*
 * Lists eleven action constants as a plain enum with no fields, constructors or methods.
 */
package com.weldano.tad.sdk;

public enum AdAction
{
	DownloadAd,
	FetchBanner,
	Exit,
	DownloadInfo,
	CheckLiveUpdate,
	InitializeBannerContextProperties,
	HideBanner,
	ShowHouaseBanner,
	InitializeSdkContextProperties,
	FinalizeSdkContextProperties,
	CloseAdView
}
