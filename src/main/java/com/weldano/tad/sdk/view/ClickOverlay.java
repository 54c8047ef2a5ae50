/*
 * Wraps its children in a square tap area sized from the smaller display dimension and forwards
 * any click on the area to every child through performClick. getLayoutParams is overridden to
 * return this fixed size, so callers add rules to it instead of creating new params.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class ClickOverlay extends RelativeLayout implements View.OnClickListener {
	RelativeLayout.LayoutParams sizeParams;

	public ClickOverlay(Context context) {
		super(context);
		applySize();
	}

	private void applySize() {
		sizeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// For a 1080x1920 display the smaller side is 1080, which passes every bound and gives 107
		// pixels; 720x1280 gives 141.
		int widthHight = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		if (widthHight <= 240) {
			sizeParams.height = 56;
			sizeParams.width = 56;
		} else if (widthHight <= 320) {
			sizeParams.height = 60;
			sizeParams.width = 60;
		} else if (widthHight <= 480) {
			sizeParams.height = 91;
			sizeParams.width = 91;
		} else if (widthHight <= 600) {
			sizeParams.height = 105;
			sizeParams.width = 105;
		} else if (widthHight <= 640) {
			sizeParams.height = 82;
			sizeParams.width = 82;
		} else if (widthHight <= 768) {
			sizeParams.height = 141;
			sizeParams.width = 141;
		} else {
			sizeParams.height = 107;
			sizeParams.width = 107;
		}
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.performClick();
		}
	}

	@Override
	public LayoutParams getLayoutParams() {
		return sizeParams;
	}
}
