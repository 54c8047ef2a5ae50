package com.weldano.tad;

import android.view.View;

import com.weldano.tad.sdk.action.BaseAction;

class ButtonClickListener implements View.OnClickListener {
	private final BaseAction callback;
	final PrivacyPolicyController owner;

	ButtonClickListener(final PrivacyPolicyController owner, final BaseAction callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(final View v) {
		if (callback != null) {
			callback.execute();
		}
	}

}
