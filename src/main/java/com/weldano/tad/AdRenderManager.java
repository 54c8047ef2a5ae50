/*
 * Launches the popup and full-page ad activities from a Context, or drives a BannerManager built
 * for a banner container. Each instance is built one way only: the Context constructor leaves
 * renderer null, so banner methods return false or do nothing, and the container constructor
 * leaves context null, so the popup and full-page launchers do nothing. close releases the banner
 * renderer and leaves the instance inert.
 */
package com.weldano.tad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.BannerManager;
import com.weldano.tad.sdk.activity.AdTicket;

/*
 * AdRenderManager is used to render TAD banners and pop-ups.
 */
public class AdRenderManager {

	/**
	 * Request code that be used when activity startActivityForResult is executed.
	 */
	public static final int REQUEST_CODE_ACTIVITY = 84017921;

	/**
	 * The banner renderer.
	 */
	private BannerManager renderer = null;

	/**
	 * Parent Android context-object.
	 */
	private Context context = null;

	/**
	 * Returns the renderer's result, or false when this instance was built from a plain Context
	 * and has no renderer.
	 */
	public Boolean setURLsForDev(String host, String testHost, int port) {
		return renderer != null ? renderer.setUrlsForDev(host, testHost, port)
				: false;
	}

	/**
	 * @param context: valid android context.
	 */
	public AdRenderManager(Context context) {
		this.context = context;
	}

	protected void showDialog(int type) {
		if (context != null) {
			Intent intent = new Intent(context, AdPopupActivity.class);
			Bundle bundle = new Bundle();
			// The popup activity reads the "PopupType" extra as an AdTicket ordinal.
			bundle.putInt("PopupType",
					AdTicket.PrivacyPolicyDialog.ordinal());
			intent.putExtras(bundle);
			// An Activity receives the result in onActivityResult under REQUEST_CODE_ACTIVITY; any
			// other Context cannot wait for a result and needs FLAG_ACTIVITY_NEW_TASK to start an
			// activity at all.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent,
						REQUEST_CODE_ACTIVITY);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * @param container container layout of the banner.
	 * @param message: valid message for handling(live).
	 */
	public AdRenderManager(RelativeLayout container, Message message) {
		// Checked in this order because the later checks dereference the container; each failure
		// throws with its own error code before a BannerManager is created.
		if (container == null) {
			throw new RuntimeException(
					"!E0006: It is not allowed that adView is null");
		} else if (container.getContext() == null) {
			throw new RuntimeException(
					"!E0007: AdView must take android.os.Context: adView.getContext is null");
		} else if (message == null) {
			throw new RuntimeException(
					"!E0008: Message of the live-update is null");
		}
		renderer = new BannerManager(container.getContext(), container, message);
	}

	protected void showFull() {
		// With no argument the full page is requested with type 2.
		showFull(2);
	}

	protected void showFull(int type) {
		startFullPage(type);
	}

	// 풀페이지 노출
	private void startFullPage(int type) {
		if (context != null) {
			Intent i = new Intent(context, AdPopupView.class);
			Bundle bundle = new Bundle();
			bundle.putInt("PopupType", AdTicket.FullPageBanner.ordinal());
			i.putExtras(bundle);
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(i,
						REQUEST_CODE_ACTIVITY);
			} else {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}


	protected Integer renderHouseBandBanner() {
		if (renderer != null) {
			renderer.requestHouseBanner();
		}

		// Always returns 0, whether or not a renderer was present.
		return 0;
	}

	protected boolean requestNew() {
		// Reports the banner renderer's readiness; false when there is no renderer.
		return renderer != null ? renderer.isReady() : false;
	}

	/**
	 * These view hooks are intentionally empty and the key and touch handlers report the event as
	 * unhandled.
	 */
	protected void setVisibility(int visibility) {
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
	}

	protected void onWindowVisibilityChanged(int visibility) {
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	protected void onFocusChanged(boolean focusIn, int direction,
			Rect previouslyFocusedRect) {
	}

	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected boolean onTouchEvent() {
		return false;
	}

	protected void close() {
		if (renderer != null) {
			renderer.close();
		}
		// Clearing the field makes later banner calls no-ops and lets close be called more than
		// once.
		renderer = null;
	}
}
