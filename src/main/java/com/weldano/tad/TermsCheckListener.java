/*
 * Ties a checkbox to a button: checking the box performs a click on the disagree button passed in,
 * while unchecking it does nothing.
 */
package com.weldano.tad;

import android.widget.Button;
import android.widget.CompoundButton;

class TermsCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PrivacyPolicyController owner;
	private final Button disagreeButton;

	TermsCheckListener(PrivacyPolicyController owner, Button disagreeButton) {
		this.owner = owner;
		this.disagreeButton = disagreeButton;
	}

	@Override
	public void onCheckedChanged(CompoundButton cBox, boolean checked) {
		if (checked) {
			disagreeButton.performClick();
		}
	}
}
