/*
 * Adds a logo image view to a parent group as a shared renderer. getInstance clears parent on
 * every call, so setParent must follow it, and onInit must run before drawBanner or getParams
 * because it creates the view.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.SdkContext;

import java.io.IOException;

public class TLogoBanner extends BaseRenderer {
	private static final TLogoBanner instance = new TLogoBanner();
	ViewGroup parent;
	boolean loaded;
	TLogoImageView logoView;

	public static final TLogoBanner getInstance() {
		instance.parent = null;
		return instance;
	}

	@Override
	public void onInit(Context context) {
		// loaded reflects only whether a parent was set at the moment onInit runs.
		loaded = true;
		if (parent == null)
			loaded = false;
		logoView = new TLogoImageView(context);
	}

	public void setParent(ViewGroup p) {
		parent = p;
	}

	@Override
	protected void checkConditions() {
	}

	@Override
	protected boolean drawBanner(Context context, SdkContext sdkContext) {
		logoView.setId(12345);
		boolean ret = false;
		try {
			logoView.loadImageBitmapTLogo();
			parent.addView(logoView, logoView.getLayoutParams());
			ret = true;
		} catch (OutOfMemoryError err) {
			// On failure the view's onDetachedFromWindow is called directly and the view is
			// dropped, so getParams returns null afterward.
			if (logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
		} catch (IOException ex) {
			if (logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
		}
		return ret;
	}

	public int getLogoId() {
		return 12345;
	}

	public RelativeLayout.LayoutParams getParams() {
		return logoView != null ? (RelativeLayout.LayoutParams) logoView.getLayoutParams() : null;
	}

	public View getView() {
		return logoView;
	}
}
