package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.activity.AdTicket;

/**
 * appendedUrl is the tracking id passed to buildUrl; the popup page URL is kept as the parent's
 * url2.
 */
class PopupAction extends UrlAction {
	private String appendedUrl;
	private int rowSpan = 0;
	private int colSpan = 0;

	public PopupAction(Context context, String appendedUrl, String duceObject, String urlExecutedWhenActionCanceled,
			int landscapeHeight, int portraitHeight) {
		super(context, ActionType.Web, duceObject, urlExecutedWhenActionCanceled);

		this.appendedUrl = appendedUrl;
		// rowSpan holds the landscape height, and colSpan holds the portrait height.
		this.rowSpan = landscapeHeight;
		this.colSpan = portraitHeight;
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
			// Sends the ordinal, so reordering AdTicket changes this value.
			extras.putInt("PopupType", AdTicket.WebPopup.ordinal());
			extras.putInt("rowSpan", rowSpan);
			extras.putInt("colSpan", colSpan);
			extras.putInt("delay", 0);
			extras.putInt("screenOrientation", screenOrientation);
			// The URL is built fresh on each call, and the stored URL is left unchanged.
			extras.putString("url", super.buildUrl(super.getUrl(), appendedUrl));
			intent.putExtras(extras);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);

		} catch (Exception e) {
			TadLog.error("!E0018: failed to open popup", e);
		}
	}
}
