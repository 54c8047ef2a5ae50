package com.weldano.tad;

import android.content.DialogInterface;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.AdBridgeListener;

import java.util.GregorianCalendar;

class AgreeClickListener implements DialogInterface.OnClickListener {
	private final AdBridgeListener callback;
	final PrivacyPolicyManager2 owner;

	AgreeClickListener(final PrivacyPolicyManager2 owner, final AdBridgeListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		PrivacyPolicyManager2.state.setState(TermsQueryMode.AgreeingOnTerms);
		long milis = new GregorianCalendar().getTimeInMillis();

		PrivacyPolicyManager2.state.setApprovalDate(Long.toString(milis));
		PrivacyPolicyManager2.state.setLastPopupDate((String)null);
		TadLog.info("[pa-29].i-agree");

		if (callback != null) {
			callback.onComplete();
		}
	}

}
