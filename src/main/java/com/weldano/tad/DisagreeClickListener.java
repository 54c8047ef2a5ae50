/*
 * Handles the disagree button of the privacy dialog: it updates the static
 * PrivacyPolicyController.state, may set a next-popup date, then dismisses the dialog and calls
 * the optional callback.
 */
package com.weldano.tad;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.AdBridgeListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * "동의안함"을 클릭하는 경우 처리.
 * "다음부터 보지 않기"가 선택되어 있으면 다음 팝업 날짜를 기록한다.
 */
class DisagreeClickListener implements DialogInterface.OnClickListener {
	private final CheckBox checkBox;
	private final AdBridgeListener callback;

	final PrivacyPolicyController owner;

	DisagreeClickListener(
		final PrivacyPolicyController owner,
		final CheckBox checkBox,
		final AdBridgeListener callback) {
		this.owner = owner;
		this.checkBox = checkBox;
		this.callback = callback;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		TadLog.info("[pa-30]i-disagree");

		// A stored approval date means the user agreed earlier, so this choice is recorded as
		// DisagreeTerms and marked applied; with no date the state goes back to None and is marked
		// applied only if the box below is checked.
		if (!TextUtils.isEmpty(PrivacyPolicyController.state.getApprovalDate())) {
			PrivacyPolicyController.state.setState(TermsQueryMode.DisagreeTerms);
			TadLog.info("[pa-50]TermsQueryMode.DisagreeTerms");
			PrivacyPolicyController.state.setDecisionApplied(true);
		} else {
			PrivacyPolicyController.state.setState(TermsQueryMode.None);
			TadLog.info("[pa-31]TermsQueryMode.None");
		}


		if (checkBox.isChecked()) {
			PrivacyPolicyController.state.setDecisionApplied(true);
			TadLog.info("[pa-31]:i-disagree.checked.after15");
			// The next popup date is midnight at the start of the fifteenth day: disagreeing on
			// the 1st at 10:00 adds 14 days to reach the 15th, and hour 24 rolls the lenient
			// calendar over to the 16th at 00:00:00.000.
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.add(Calendar.DATE, 14);
			calendar.set(Calendar.HOUR_OF_DAY, 24);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			PrivacyPolicyController.state.setLastPopupDate(Long.toString(calendar.getTimeInMillis()));
		} else {

			TadLog.info("[pa-32]:i-disagree.notchecked.after15");
			PrivacyPolicyController.state.setLastPopupDate(null);
		}

		dialog.dismiss();
		if (callback != null) {
			callback.onComplete();
		}
	}

}
