/*
 * Records agreement to the privacy terms in the static PrivacyPolicyController.state shared with
 * DisagreeClickListener, then calls the optional completion callback.
 */
package com.weldano.tad;

import android.content.DialogInterface;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.AdBridgeListener;

import java.util.GregorianCalendar;

class AgreeClickListener implements DialogInterface.OnClickListener {
	private final AdBridgeListener callback;
	final PrivacyPolicyController owner;

	AgreeClickListener(final PrivacyPolicyController owner, final AdBridgeListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		PrivacyPolicyController.state.setState(TermsQueryMode.AgreeingOnTerms);
		// The approval date is stored as epoch milliseconds in string form, and clearing the last
		// popup date drops any next-popup date that an earlier disagreement set.
		long milis = new GregorianCalendar().getTimeInMillis();

		PrivacyPolicyController.state.setApprovalDate(Long.toString(milis));
		PrivacyPolicyController.state.setLastPopupDate(null);
		TadLog.info("[pa-29].i-agree");

		if (callback != null) {
			callback.onComplete();
		}
	}

}
