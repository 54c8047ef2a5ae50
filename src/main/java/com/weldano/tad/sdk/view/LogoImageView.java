/*
 * Shows a small logo bitmap, sized and positioned by a fixed table keyed on the smaller display
 * dimension; the resulting params are what getLayoutParams returns. A static helper gives the same
 * side lengths from a width and caches its first result. The bitmap set by loadImage goes to
 * BitmapLoader on detach.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.BitmapLoader;

public class LogoImageView extends ImageView {
	private static int cachedSize = 0;
	RelativeLayout.LayoutParams params;
	private Bitmap logoBitmap;

	public LogoImageView(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		setAdjustViewBounds(true);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int widthHight = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels :	metrics.heightPixels;
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// For 720x1280 the smaller side is 720, giving a 39-pixel square with a 10-pixel top
		// margin and a 27-pixel right margin.
		if (widthHight <= 240) {
			params.height = 12;
			params.width = 12;
			params.topMargin = 4;
			params.rightMargin = 15;
		} else if (widthHight <= 320) {
			params.height = 16;
			params.width = 16;
			params.topMargin = 4;
			params.rightMargin = 14;
		} else if (widthHight <= 480) {
			params.height = 24;
			params.width = 24;
			params.topMargin = 7;
			params.rightMargin = 18;
		} else if (widthHight <= 600) {
			params.height = 30;
			params.width = 30;
			params.topMargin = 8;
			params.rightMargin = 23;
		} else if (widthHight <= 640) {
			params.height = 32;
			params.width = 32;
			params.topMargin = 8;
			params.rightMargin = 21;
		} else if (widthHight <= 768) {
			params.height = 39;
			params.width = 39;
			params.topMargin = 10;
			params.rightMargin = 27;
		} else {
			params.height = 40;
			params.width = 40;
			params.topMargin = 11;
			params.rightMargin = 30;
		}
	}

	public static final int widthHeight(int displayWidth) {
		// The value is computed only on the first call and shared by every later call, whatever
		// width it receives: a first call with 720 fixes 39, and a later call with 240 still
		// returns 39.
		if(cachedSize < 1) {
			if (displayWidth <= 240)
				cachedSize = 12;
			else if (displayWidth <= 320)
				cachedSize = 16;
			else if (displayWidth <= 480)
				cachedSize = 24;
			else if (displayWidth <= 600)
				cachedSize = 30;
			else if (displayWidth <= 640)
				cachedSize = 32;
			else if (displayWidth <= 768)
				cachedSize = 39;
			else
				cachedSize = 40;
		}
		return cachedSize;
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return params;
	}

	protected void loadImage(Bitmap logoBitmap) {
		// A null bitmap is ignored, so the logo loaded before stays shown.
		if (logoBitmap != null) {
			this.logoBitmap = logoBitmap;
			setImageBitmap(this.logoBitmap);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		setImageBitmap(null);
		BitmapLoader.getInstance().recycleBitmap(logoBitmap);
		logoBitmap = null;
		super.onDetachedFromWindow();
	}
}
