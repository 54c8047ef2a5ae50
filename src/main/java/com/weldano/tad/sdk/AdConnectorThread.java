/*
 * Runs a background worker that takes AdAction values from a blocking queue one at a time and
 * turns each into network, storage or UI work for the owning BannerManager. Results go back to the
 * UI side in two ways: as Message objects whose what is a BannerEvent ordinal, sent through the
 * manager's handler, or as further actions put back on the queue through enqueue. A typical chain
 * starts with InitializeBannerContextProperties, which loads shared state and either requests info
 * or signals BandBanner. DownloadAd then requests banners and enqueues FetchBanner, which
 * downloads the images and sends Draw. State shared with the UI thread lives on the manager
 * (bannerView, drawing, bannerHidden, sdkContext), and the loop stops on Exit or on interruption.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.weldano.tad.PrivacyPolicyController;
import com.weldano.tad.sdk.model.ProtocolMessage;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

class AdConnectorThread extends Thread {
	/**
	 * One Runnable is reused for every HideBanner action and posted to the banner view, so the
	 * visibility change runs on the view's thread instead of this worker.
	 */
	private final Runnable hideBannerTask = new HideBannerTask(this);

	final BannerManager bannerManager;

	/**
	 * Every element taken from this queue is cast to AdAction in run.
	 */
	BlockingQueue messageQueue;


	public AdConnectorThread(BannerManager owner, String name,
			BlockingQueue aQueue) {
		super(name);
		this.bannerManager = owner;
		this.messageQueue = aQueue;
	}

	/**
	 * Returns UP when the banner center lies in the upper half of the screen, otherwise DOWN.
	 */
	private MoveDirection getBannerDirection(Context context) {
		// DOWN is the default both when there is no view and when the view is not yet measured,
		// which is when width or height is still 0.
		MoveDirection result = MoveDirection.DOWN;

		if (this.bannerManager.bannerView == null) {
			result = MoveDirection.DOWN;
		} else {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int screenHeight = metrics.heightPixels;

			int bannerWidth = this.bannerManager.bannerView.getWidth();
			int bannerHeight = this.bannerManager.bannerView.getHeight();

			if (bannerWidth == 0 || bannerHeight == 0) {
				result = MoveDirection.DOWN;
			} else {
				int bannerY = 0;
				int location[] = new int[2];

				this.bannerManager.bannerView.getLocationOnScreen(location);
				bannerY = location[1];

				// Example: on a 1920-pixel screen, a banner at y=100 with height 200 has centerY
				// 200, which is below the half mark of 960, so the result is UP. At y=1700 the
				// center is 1800, so the result is DOWN.
				int centerY = bannerY + bannerHeight / 2;
				int screenHalfY = screenHeight / 2;

				result = screenHalfY > centerY ? MoveDirection.UP : MoveDirection.DOWN;
			}
		}
		return result;
	}

	private void sendHouseBannerInit() {
	final	Handler localHandler = this.bannerManager.handler;
		// Handler messages carry BannerEvent ordinals as their what code, so the receiving side
		// must decode them by the same ordinals; reordering the enum constants changes their
		// meaning.
		Message houseBannerAction = Message.obtain(localHandler, BannerEvent.HouaseBannerInit.ordinal());
		localHandler.sendMessage(houseBannerAction);
	}

	private void postHideBanner() {
		// When there is no banner view, nothing is posted and the action is silently dropped.
		if (this.bannerManager.bannerView != null)
			this.bannerManager.bannerView.post(this.hideBannerTask);
	}

	private void handleAgreementInit() {
		final Context context = this.bannerManager.context;
		PrivacyPolicyController manager = PrivacyPolicyController.getInstance();
		// When privacy info initializes, the policy is refreshed and the agreement UI is raised on
		// the handler thread. Otherwise the flow goes straight to banner setup by queuing
		// InitializeBannerContextProperties on this same worker.
		if (manager.initPrivacyInfo(context)) {
			manager.refreshPolicy(context);
			bannerManager.handler.obtainMessage(BannerEvent.AggreementUi.ordinal()).sendToTarget();
		} else {
			bannerManager.enqueue(AdAction.InitializeBannerContextProperties);
		}
	}

	private void handleBandInit() {
		final Context context = this.bannerManager.context;
		final PrivacyPolicyController policy = PrivacyPolicyController.getInstance();
		final ProtocolMessage info = this.bannerManager.sdkContext.getCachedInfo();

		// The cached info may be null here; BandBanner is sent whatever the policy call does with
		// it.
		policy.handlePolicyResponse(context, info);

		Message msg = Message.obtain(this.bannerManager.handler, BannerEvent.BandBanner.ordinal());
		this.bannerManager.handler.sendMessage(msg);
	}

	private void handleBannerLoad() {
		final Context context = this.bannerManager.context;
		final PrivacyPolicyController policy = PrivacyPolicyController.getInstance();
		final boolean permitted = policy.hasRequiredPermissions(context);

		// Without the required permissions nothing is loaded and no message is sent, so the chain
		// stops at this point.
		if (permitted) {
			policy.initPrivacyInfo(context);
			this.bannerManager.sdkContext.loadSharedState(context);
			// The direction is measured here and stored; requestBanners later copies it onto each
			// newly parsed banner through getPosition.
			this.bannerManager.sdkContext.setPosition(this.getBannerDirection(context));
			ProtocolMessage adInfo = this.bannerManager.sdkContext.getCachedInfo();
			// An empty cache means a blocking network request on this thread; a cached info skips
			// the server and signals BandBanner at once.
			if (adInfo == null) {
				this.requestBannerInfo();
			} else {
				this.bannerManager.sdkContext.setResourceId(adInfo.getBannerResourceId());
				/*
				 * 전면 배너 광고 id 가 이미 있으무로 서버 요청 하지 않고 바로 연결한다.
				 */
				this.bannerManager.handler.obtainMessage(BannerEvent.BandBanner.ordinal()).sendToTarget();
			}
		}
	}

	private void checkLiveUpdate() {
		this.bannerManager.sdkContext.checkLiveUpdate(this.bannerManager.context);
	}

	private void requestBannerInfo() {
		// getInfo fetches only when the cache is empty; a null result sends RefreshTimerOnView
		// instead of BandBanner.
		ProtocolMessage adInfo = this.bannerManager.sdkContext.getInfo(bannerManager.context, true);

		if (adInfo == null) {
			this.sendRefreshTimer();
		} else {
			this.bannerManager.sdkContext.setResourceId(adInfo.getBannerResourceId());
			this.bannerManager.handler.obtainMessage(BannerEvent.BandBanner.ordinal()).sendToTarget();
		}
	}

	private void fetchBannerImage() throws InterruptedException {
		AdConfig banner = this.bannerManager.sdkContext.getCurrentBanner();
		if (banner != null) {
			try {
				// 배너 다운로드
				banner.loadBanners(this.bannerManager.context);

				// drawing is cleared just before a Draw message is sent. When the banner is
				// hidden, no Draw is sent and drawing is left true instead.
				this.bannerManager.drawing = false;
				if (!this.bannerManager.bannerHidden) {
					this.bannerManager.handler.sendEmptyMessage(BannerEvent.Draw.ordinal());
				} else {
					this.bannerManager.drawing = true;
				}
			} catch (IOException e) {
				// IOException and NullPointerException both drop the current banner and send
				// RefreshTimerOnView. OutOfMemoryError keeps the banner and asks the handler to
				// hide and close it. InterruptedException is rethrown so that run's catch closes
				// the manager.
				this.bannerManager.sdkContext.removeBanner();
				this.sendRefreshTimer();
				TadLog.error("!E0050:IOException", e);
			} catch (OutOfMemoryError e2) {
				this.bannerManager.handler.sendEmptyMessage(
						BannerEvent.HideBannerToCloseBanner.ordinal());
				TadLog.error("!E0051:OutOfMemoryError", e2);
			} catch (NullPointerException e) {
				this.bannerManager.sdkContext.removeBanner();
				this.sendRefreshTimer();
				TadLog.error("!E0052:NullPointerException", e);
			} catch (InterruptedException e4) {
				TadLog.error("!E0053:InterruptedException", e4);
				throw e4;
			}
		}
	}

	private void sendRefreshTimer() {
		Handler localHandler = this.bannerManager.handler;
		Message msg = Message.obtain(localHandler, BannerEvent.RefreshTimerOnView.ordinal());
		localHandler.sendMessage(msg);
	}

	private void downloadBanner() {
		boolean success = true;
		// Banners cannot be requested without cached info, so DownloadInfo is queued first and
		// this action ends; the DownloadAd step is not queued again here.
		ProtocolMessage message = this.bannerManager.sdkContext.getCachedInfo();
		if (message == null) {
			TadLog.info("!E0173: info is null when downloading banner");
			this.bannerManager.enqueue(AdAction.DownloadInfo);
			return;
		} else {
			try {
				boolean requested = false;
				// 서버에서 배너 목록을 다운받는다.
				requested = this.bannerManager.sdkContext.requestBanners(this.bannerManager.context, true);

				// requestBanners returns false only in debug mode with no connector; in that case
				// this method returns without sending any message.
				if (!requested) {
					return;
				}
			} catch (Throwable th) {
				success = false;
				TadLog.error("!E0172:T Ad Connector: connection failed to get the Ad", th);
			}

			if (success) {
				AdConfig banner = this.bannerManager.sdkContext.getCurrentBanner();

				// A successful request with no parsed banner sends HouseBanner; otherwise the
				// image download is handed to FetchBanner as a separate queued action.
				if (banner == null) {
					this.bannerManager.handler.obtainMessage(BannerEvent.HouseBanner.ordinal()).sendToTarget();
				} else {
					/*
					 * enqueue FetchBanner action
					 */
					this.bannerManager.enqueue(AdAction.FetchBanner);
				}
			} else {
				/*
				 * fail to get info via http connection
				 */
				this.sendRefreshTimer();
			}
		}
	}

	/**
	 * Takes queued actions and handles them until the thread is interrupted or Exit is taken.
	 */
	@Override
	public void run() {
		TadLog.info("*T Ad Connector start:" + this);
		try {
			while (!isInterrupted()) {
				// take blocks until an action arrives; an interrupt during the wait throws
				// InterruptedException, which the catch below handles.
				AdAction action = (AdAction) this.messageQueue.take();
				if (action == null || action.equals(AdAction.Exit)) {
					break;
				}
				TadLog.info("$Asynchronizer:" + action);
				switch (action) {
				case DownloadAd:
					this.downloadBanner();
					break;
				case FetchBanner:
					this.fetchBannerImage();
					break;
				case DownloadInfo:
					this.requestBannerInfo();
					break;
				case CheckLiveUpdate:
					this.checkLiveUpdate();
					break;
				case InitializeBannerContextProperties:
					this.handleBannerLoad();
					break;
				case HideBanner:
					this.postHideBanner();
					break;
				case ShowHouaseBanner:
					this.sendHouseBannerInit();
					break;
				case InitializeSdkContextProperties:
					this.handleAgreementInit();
					break;
				case FinalizeSdkContextProperties:
					this.handleBandInit();
					break;
				case CloseAdView:
					// close runs on this worker thread, not on the handler thread.
					this.bannerManager.close();
					break;
				default:
					break;
				}
			}
		} catch (InterruptedException e) {
			TadLog.error("!E0178inter:", e);
			// Only the interrupt path closes the manager here; leaving the loop on Exit does not.
			this.bannerManager.close();
		}
		TadLog.info("*T Ad Connector ends");
	}

}
