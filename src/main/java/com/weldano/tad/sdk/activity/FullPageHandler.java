/*
 * Main-thread counterpart of FullPageActionThread: it maps each message's what back to a
 * BannerEvent and then finishes the page, renders the loaded banner, opens the privacy popup or
 * posts the next AdAction to the worker. NULL, Close and HouseBanner all end the page. FullBanner
 * continues to DownloadAd only when the cached protocol passes AppIdStatus.checkStatus.
 */
package com.weldano.tad.sdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldano.tad.PrivacyPolicyController;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.model.AppIdStatus;
import com.weldano.tad.sdk.view.FullPageBanner;

class FullPageHandler extends Handler {
	final FullPageActivity	activity;

	FullPageHandler(FullPageActivity activity) {
		super();
		this.activity = activity;
	}

	private void showAgreement() {
		PrivacyPolicyController.getInstance().showPopup(activity.activity, new PermissionCallback(this));
	}

	private void closeActivity() {
		activity.finish();
	}

	private void showBanner() {
		FullPageBanner banner = FullPageBanner.getInstance();
		// Assumes the current config holds an image banner at index 0, which fetchImage verified
		// before sending Draw.
		ImageBanner imageBanner = (ImageBanner) activity.sdkContext.getCurrentBanner().getBanner(0);
		banner.setContainer(activity.contentView);
		banner.setAd(imageBanner);
		banner.setClickListener(activity.clickListener);
		try {
			boolean rendered = banner.render(activity.activity, activity.sdkContext);
			// The banner is removed from the context whether or not rendering succeeded.
			activity.sdkContext.removeBanner();
			if (rendered) {
				// Without a landscape image URL, the screen is locked to portrait.
				if (TextUtils.isEmpty(imageBanner.getLandscapeImageUrl())) {
					activity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				activity.dismissDialog();
				// A live-update check is queued only after a successful render.
				activity.postTask(AdAction.CheckLiveUpdate);
				// FullPageAnimationListener reports this state as the result action.
				activity.bannerState = ActivityState.BannerShowed;
			} else {
				// A failed render goes through HouseBanner, which closes the page.
				activity.handler.obtainMessage(BannerEvent.HouseBanner.ordinal()).sendToTarget();
			}
		} catch (OutOfMemoryError e) {
			TadLog.error("!E0093: full page", e);
			activity.finish();
		} catch (Throwable e) {
			TadLog.error("!E0177: full page", e);
			activity.finish();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// what carries a BannerEvent ordinal, as sent through obtainMessage by the worker and the
		// other helpers.
		BannerEvent bannerEvent = BannerEvent.fromValue(msg.what);
		TadLog.info("$Handler:" + bannerEvent);
		switch (bannerEvent) {
		case NULL:
		case Close:
			activity.finish();
			break;
		case Draw:
			showBanner();
			break;
		case HouseBanner:
			closeActivity();
			break;
		case FullBanner:
			if (AppIdStatus.checkStatus(activity.sdkContext.getCachedInfo())) {
				activity.postTask(AdAction.DownloadAd);
			} else {
				activity.finish();
			}
			break;
		case InitializeProperties:
			activity.postTask(AdAction.InitializeBannerContextProperties);
			break;
		case AggreementUi:
			showAgreement();
			break;
		default:
			break;
		}
	}
}
