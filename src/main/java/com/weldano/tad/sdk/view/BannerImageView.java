/*
 * Shows an image ad that holds a center bitmap and a side bitmap and displays whichever suits the
 * screen orientation or view width, tracking the choice in usingCenter. A click runs the attached
 * action at index 1 or 0 to match the bitmap on screen, then forwards to the outer listener. start
 * posts an exposure timer, and detaching hands both bitmaps to BitmapLoader.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.action.BaseAction;

public class BannerImageView extends ImageView implements View.OnClickListener, RollingView {
	ResourceType resourceKind;
	private boolean usingCenter;

	private BaseAction action;
	View.OnClickListener clickListener;

	private Bitmap sideBitmap;
	private Bitmap centerBitmap;

	private int exposureMillis;
	private Handler handler = new Handler();

	public BannerImageView(Context context, OnClickListener clickListener) {
		super(context);
		configureView();
		this.clickListener = clickListener;
		super.setOnClickListener(this);
	}

	public BannerImageView(Context context, OnClickListener listener, BaseAction action) {
		this(context, null, listener, action);
	}

	public BannerImageView(Context context, ImageBanner ad, OnClickListener listener, BaseAction action) {
		super(context);
		this.clickListener = listener;
		this.action = action;
		configureView();
		super.setOnClickListener(this);
		if (ad != null) {
			applyAd(ad);
		}
	}

	/**
	 * Forwards a click to the outer listener with a null view, so that listener cannot rely on its
	 * argument.
	 */
	void notifyClick() {
		if (clickListener != null)
			clickListener.onClick(null);
	}

	private void applyAd(ImageBanner ad) {
		setResourceType(ad.getSource());
		// Converts the ad's duration plus one into milliseconds: a duration of 4 gives 5000.
		setDurationOfExposure((ad.getDuration() + 1) * 1000);
	}

	private void configureView() {
		setScaleType(ImageView.ScaleType.CENTER);
		setPadding(0, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (action != null) {
			// Index 1 pairs with the center bitmap and 0 with the side bitmap, so the action
			// matches what the user saw.
			if (usingCenter)
				action.executeAt(1);
			else
				action.executeAt(0);
			action.notifyCancel();
		}
		notifyClick();
	}

	@Override
	public void onDetachedFromWindow() {
		// The drawable is cleared first so the view no longer references the bitmaps handed to
		// BitmapLoader.
		setImageDrawable(null);
		BitmapLoader.getInstance().recycleBitmap(centerBitmap);
		BitmapLoader.getInstance().recycleBitmap(sideBitmap);
		sideBitmap = null;
		centerBitmap = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void onRollingViewVisibilityChanged(View changedView, int childCount) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With only one bitmap present, that one is shown if it is not recycled, whatever the new
		// size.
		if (sideBitmap == null || centerBitmap == null) {
			if (sideBitmap != null && usingCenter && !sideBitmap.isRecycled()) {
				super.setImageBitmap(sideBitmap);
				usingCenter = false;
			}
			if (centerBitmap != null && !usingCenter && !centerBitmap.isRecycled()) {
				super.setImageBitmap(centerBitmap);
				usingCenter = true;
			}
		}
		else if ((sideBitmap != null || centerBitmap != null) && !sideBitmap.isRecycled() && !centerBitmap.isRecycled()) {
			// With both bitmaps, the one whose width is closer to the new view width is shown, and
			// a tie keeps the current choice. For w 1080, side 1280 and center 720, the deltas are
			// 200 and 360, so the side bitmap wins.
			int sideWidth = sideBitmap.getWidth();
			int centerWidth = centerBitmap.getWidth();
			int sideDelta = Math.abs(w - sideWidth);
			int centerDelta = Math.abs(w - centerWidth);
			if (sideDelta > centerDelta) {
				if (!usingCenter) {
					super.setImageBitmap(centerBitmap);
					usingCenter = true;
				}
			}
			else if (sideDelta < centerDelta) {
				if (usingCenter) {
					super.setImageBitmap(sideBitmap);
					usingCenter = false;
				}
			}
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	public void refreshTimer() {
	}

	@Override
	public ResourceType resourceType() {
		return resourceKind;
	}

	// 1 when the display is taller than wide, otherwise 0
	protected final int screenOrientation() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return (metrics.widthPixels < metrics.heightPixels) ? 1 : 0;
	}
	
	@Override
	public void setDurationOfExposure(int milli) {
		exposureMillis = milli;
	}

	protected void setImageBitmaps(Bitmap center, Bitmap side) {
		// Passing two nulls only forgets the stored bitmaps and leaves the displayed image as it
		// was.
		if (center == null && side == null) {
			centerBitmap = null;
			sideBitmap = null;
		}
		else {
			switch (screenOrientation()) {
			// Portrait always shows the center bitmap, even when it is null.
			case 1:
				super.setImageBitmap(center);
				usingCenter = true;
				break;
			default:
				// Otherwise the side bitmap is preferred, falling back to center when side is
				// missing.
				if (side != null) {
					super.setImageBitmap(side);
					usingCenter = false;
				}
				else {
					super.setImageBitmap(center);
					usingCenter = true;
				}
				break;
			}
			setScaleType(ImageView.ScaleType.CENTER);
			this.centerBitmap = center;
			this.sideBitmap = side;
		}
	}

	protected void setResourceType(ResourceType type) {
		resourceKind = type;
	}

	protected void start() {
		// Uses exposureMillis as it is at this moment, so the duration must be set first;
		// otherwise the delay is 0.
		handler.postDelayed(new ExposureRunnable(this), exposureMillis);
	}

	@Override
	public AdType type() {
		return AdType.Image;
	}
}
