package com.weldano.tad.sdk.activity;

import android.view.View;

/**
 * 클릭 시 전면 페이지를 종료하는 클릭 리스너
 */
class FinishClickListener implements View.OnClickListener {
	final FullPageActivity	activity;

	FinishClickListener(FullPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any click on the attached view ends the full page.
		activity.finish();
	}
}
