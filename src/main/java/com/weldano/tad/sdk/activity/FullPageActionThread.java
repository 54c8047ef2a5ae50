/*
 * Background worker that takes AdAction values from a shared blocking queue and runs the slow
 * steps of the full-page ad off the UI thread: privacy-policy setup, protocol info loading, the ad
 * request and the image download. It reports each outcome by sending a BannerEvent ordinal to
 * fullPage.handler, or chains the next step through fullPage.postTask. A typical run goes
 * InitializeBannerContextProperties, then DownloadInfo if nothing is cached, then FullBanner
 * (which the handler turns into DownloadAd), then FetchBanner and finally Draw. The loop stops on
 * Exit, a null item or an interrupt.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.weldano.tad.PrivacyPolicyController;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.MoveDirection;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.model.ProtocolMessage;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

class FullPageActionThread extends Thread {
	final FullPageActivity	fullPage;
	/**
	 * Holds AdAction items only, because run casts every element it takes to AdAction.
	 */
	BlockingQueue			actionQueue;

	public FullPageActionThread(FullPageActivity fullPage, String tName, BlockingQueue actionQueue) {
		super(tName);
		this.fullPage = fullPage;
		this.actionQueue = actionQueue;
	}

	/**
	 * If initPrivacyInfo returns false, the agreement is skipped and banner setup is posted
	 * directly; otherwise the policy is refreshed and the handler is asked to show the agreement
	 * UI.
	 */
	private void showAgreement() {
		Activity activity = fullPage.activity;
		PrivacyPolicyController adPolicy = PrivacyPolicyController.getInstance();
		if (!adPolicy.initPrivacyInfo(activity)) {
			fullPage.postTask(AdAction.InitializeBannerContextProperties);
		} else {
			adPolicy.refreshPolicy(activity);
			fullPage.handler.obtainMessage(BannerEvent.AggreementUi.ordinal()).sendToTarget();
		}
	}

	private void handlePolicyResponse() {
		Activity activity = fullPage.activity;
		PrivacyPolicyController adPolicy = PrivacyPolicyController.getInstance();
		// The cached protocol message may be null here and is passed on as is.
		adPolicy.handlePolicyResponse(activity, fullPage.sdkContext.getCachedInfo());
	}

	/**
	 * Closes the page when required permissions are missing. Otherwise it loads shared state and
	 * sets the FULL position before checking the cache. With no cached protocol, DownloadInfo is
	 * posted to fetch one. With a cached protocol, its full resource id is stored and FullBanner
	 * is sent, the same outcome as a successful loadInfo.
	 */
	private void handleBannerShow() {
		if (!PrivacyPolicyController.getInstance().hasRequiredPermissions(fullPage.activity)) {
			fullPage.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
		} else {
			PrivacyPolicyController.getInstance().initPrivacyInfo(fullPage.activity);
			fullPage.sdkContext.loadSharedState(fullPage.activity);
			fullPage.sdkContext.setPosition(MoveDirection.FULL);
			ProtocolMessage protocol = fullPage.sdkContext.getCachedInfo();
			if (protocol == null) {
				fullPage.postTask(AdAction.DownloadInfo);
			} else {
				fullPage.sdkContext.setResourceId(protocol.getFullResourceId());
				fullPage.handler.obtainMessage(BannerEvent.FullBanner.ordinal()).sendToTarget();
			}
		}
	}

	private void drawBanner() {
		fullPage.handler.obtainMessage(BannerEvent.Draw.ordinal()).sendToTarget();
	}

	private void loadInfo() {
		// Fetches the protocol message with false as the second flag; a null result closes the
		// page.
		ProtocolMessage protocol = fullPage.sdkContext.getInfo(fullPage.activity, false);
		if (protocol == null) {
			fullPage.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
		} else {
			fullPage.sdkContext.setResourceId(protocol.getFullResourceId());
			fullPage.handler.obtainMessage(BannerEvent.FullBanner.ordinal()).sendToTarget();
		}
	}

	private void checkLiveUpdate() {
		fullPage.sdkContext.checkLiveUpdate(fullPage.activity);
	}

	/**
	 * Returns true only when the first banner is an image banner that loaded while the page was
	 * still alive. Expects getCurrentBanner to be non-null, which downloadAd checks before posting
	 * FetchBanner. An empty iterator returns false without sending any message, and every other
	 * failure sends Close.
	 */
	private boolean fetchImage() {
		boolean fetched = false;
		AdConfig config = fullPage.sdkContext.getCurrentBanner();
		Iterator<Banner> iter = config.bannerIterator();
		if (iter.hasNext()) {
			Banner banner = iter.next();
			if (banner != null && banner.getBannerType().equals(AdType.Image)) {
				ImageBanner imageBanner = (ImageBanner) banner;
				// Landscape clears the portrait image URL and portrait clears the landscape one. Any other
				// value leaves both.
				switch (fullPage.orientation) {
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
					imageBanner.setImageUrl(null);
					break;
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
					imageBanner.setLandscapeImageUrl(null);
					break;
				default:
					break;
				}
				try {
					config.loadBanners(fullPage.activity);
					// Loading can take long; if the page was destroyed meanwhile, Close is sent
					// instead of reporting success.
					if (fullPage.isDestroyed()) {
						fullPage.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
					} else {
						fetched = true;
					}
				} catch (OutOfMemoryError e) {
					// Unlike the other caught failures, OutOfMemoryError leaves the banner in
					// sdkContext.
					fullPage.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
					TadLog.error("!E0095: OutOfMemoryError", e);
				} catch (IOException e) {
					fullPage.sdkContext.removeBanner();
					fullPage.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
					TadLog.error("!E0096: IOException", e);
				} catch (InterruptedException e) {
					fullPage.sdkContext.removeBanner();
					fullPage.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
					TadLog.error("!E0097: InterruptedException", e);
				} catch (NullPointerException e) {
					fullPage.sdkContext.removeBanner();
					fullPage.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
					TadLog.error("!E0098: NullPointerException", e);
				}
			} else {
				// A null or non-image first banner is discarded and the page closed.
				fullPage.sdkContext.removeBanner();
				fullPage.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
			}
		}
		return fetched;
	}

	/**
	 * With no protocol message, HouseBanner is sent and the handler closes the page. Any Throwable
	 * from requestBanners is logged and treated as unavailable.
	 */
	private void downloadAd() {
		if (fullPage.sdkContext.getCachedInfo() == null) {
			fullPage.handler.obtainMessage(BannerEvent.HouseBanner.ordinal()).sendToTarget();
		} else {
			boolean available = false;
			try {
				fullPage.sdkContext.requestBanners(fullPage.activity, false);
				// A request that completes without producing a banner clears the slot and ends in
				// HouseBanner.
				if (fullPage.sdkContext.getCurrentBanner() != null) {
					available = true;
				} else {
					fullPage.sdkContext.removeBanner();
				}
			} catch (Throwable e) {
				TadLog.error("!E0099: T Ad Connector: connection failed-" + e.getLocalizedMessage(), e);
			}
			if (available) {
				fullPage.postTask(AdAction.FetchBanner);
			} else {
				fullPage.handler.obtainMessage(BannerEvent.HouseBanner.ordinal()).sendToTarget();
			}
		}
	}

	@Override
	public void run() {
		TadLog.info("*T Ad Connector start:full");
		try {
			// take blocks until an action arrives; an interrupt while waiting raises
			// InterruptedException, which ends the loop after the current banner is removed.
			while (!isInterrupted()) {
				AdAction adAction = (AdAction) actionQueue.take();
				if (adAction == null || adAction.equals(AdAction.Exit)) {
					break;
				}
				TadLog.info("$Asynchronizer:" + adAction);
				switch (adAction) {
				case DownloadAd:
					downloadAd();
					break;
				case FetchBanner:
					// Draw is sent only after a successful fetch; failed fetches have already sent
					// Close where they send anything.
					if (fetchImage()) {
						drawBanner();
					}
					break;
				case DownloadInfo:
					loadInfo();
					break;
				case CheckLiveUpdate:
					checkLiveUpdate();
					break;
				case InitializeBannerContextProperties:
					handleBannerShow();
					break;
				case InitializeSdkContextProperties:
					showAgreement();
					break;
				case FinalizeSdkContextProperties:
					handlePolicyResponse();
					break;
				default:
					break;
				}
			}
		} catch (InterruptedException e) {
			fullPage.sdkContext.removeBanner();
		}
		TadLog.info("*T Ad Connector ends:full");
	}
}
