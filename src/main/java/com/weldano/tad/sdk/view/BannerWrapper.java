package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.ResourceType;

/**
 * Holds a banner view and its landing icon. As a rolling view it passes everything to the banner
 * view, which sees this wrapper as its rolling parent.
 */
public class BannerWrapper extends BannerContainer implements RollingView {

	private static final int BANNER_ID = 38415;

	private View bannerView;

	public BannerWrapper(Context context) {
		super(context);
	}

	public void setBannerView(View view) {
		bannerView = view;
		view.setId(BANNER_ID);
		addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The icon sits at the top right of the banner view.
	 */
	public void addLandingIcon(Bitmap landingIcon) {
		addLandingIcon(landingIcon, BANNER_ID);
	}

	private RollingView banner() {
		return (RollingView) bannerView;
	}

	@Override
	public void setDurationOfExposure(int durationMillisecond) {
		banner().setDurationOfExposure(durationMillisecond);
	}

	@Override
	public void onRollingViewVisibilityChanged(View changedView, int childCount) {
		banner().onRollingViewVisibilityChanged(changedView, childCount);
	}

	@Override
	public void refreshTimer() {
		banner().refreshTimer();
	}

	@Override
	public AdType type() {
		return banner().type();
	}

	@Override
	public ResourceType resourceType() {
		return banner().resourceType();
	}
}
