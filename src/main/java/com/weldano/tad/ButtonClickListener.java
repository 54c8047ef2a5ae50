/*
 * Runs the given action when the view is clicked; a null action makes the click do nothing.
 */
package com.weldano.tad;

import android.view.View;

import com.weldano.tad.sdk.action.BaseAction;

class ButtonClickListener implements View.OnClickListener {
	private final BaseAction action;
	final PrivacyPolicyController owner;

	ButtonClickListener(final PrivacyPolicyController owner, final BaseAction action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void onClick(final View v) {
		if (action != null) {
			action.execute();
		}
	}

}
