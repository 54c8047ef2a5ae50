package com.weldano.tad;

import android.widget.Button;
import android.widget.CompoundButton;

class TermsCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PrivacyPolicyController owner;
	private final Button termsButton;

	TermsCheckListener(PrivacyPolicyController owner, Button termsButton) {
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
