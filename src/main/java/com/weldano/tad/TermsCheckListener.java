package com.weldano.tad;

import android.widget.Button;
import android.widget.CompoundButton;

class TermsCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PrivacyPolicyManager2 owner;
	private final Button termsButton;

	TermsCheckListener(PrivacyPolicyManager2 owner, Button termsButton) {
		this.owner = owner;
		this.termsButton = termsButton;
	}

	@Override
	public void onCheckedChanged(CompoundButton cBox, boolean checked) {
		if (checked) {
			termsButton.performClick();
		}
	}
}
