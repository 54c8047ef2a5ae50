/*
 * Opens AdPopupView as a web popup sized by the landscape and portrait heights of the ad. execute
 * always requests portrait, while executeAt takes the orientation from its caller. The page URL
 * gets the ca tracking parameter from trackingId at launch.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.activity.AdTicket;

/**
 * trackingId is passed to buildUrl; the popup page URL is kept as the parent's launchUrl.
 */
class PopupAction extends UrlAction {
	/**
	 * Null when the action comes from createPopupAction; buildUrl then returns the page URL
	 * unchanged.
	 */
	private String trackingId;
	private int landscapeHeight = 0;
	private int portraitHeight = 0;

	public PopupAction(Context context, String trackingId, String url, String notifyUrl,
			int landscapeHeight, int portraitHeight) {
		super(context, ActionType.Web, url, notifyUrl);

		this.trackingId = trackingId;
		// The landscape height travels as the "rowSpan" extra, and the portrait height as "colSpan".
		this.landscapeHeight = landscapeHeight;
		this.portraitHeight = portraitHeight;
	}

	@Override
	public void execute() {
		executeAt(Configuration.ORIENTATION_PORTRAIT);
	}

	@Override
	public void executeAt(int screenOrientation) {
		if (canLaunch() == false) {
			return;
		}

		try {

			final Intent intent = new Intent(getContext(), AdPopupView.class);
			final Bundle extras = new Bundle();
			extras.putInt("PopupType", AdTicket.WebPopup.ordinal());
			extras.putInt("rowSpan", landscapeHeight);
			extras.putInt("colSpan", portraitHeight);
			extras.putInt("delay", 0);
			extras.putInt("screenOrientation", screenOrientation);
			extras.putString("url", super.buildUrl(super.getUrl(), trackingId));
			intent.putExtras(extras);
			// Android requires this flag to start an activity from a context that is not an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);

		} catch (Exception e) {
			TadLog.error("!E0018: failed to open popup", e);
		}
	}
}
