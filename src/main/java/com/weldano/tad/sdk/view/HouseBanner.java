/*
 * Shows a bundled image loaded from a fixed resource path, scaled to the display width and drawn
 * with FIT_CENTER, with its click listener cleared. One constructor gives a one-second exposure;
 * the other takes an interval and marks the banner repeating. On detach the bitmap goes to
 * BitmapLoader.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.TadLog;

import java.io.IOException;

public class HouseBanner extends ImageBannerView implements RollingView {
	Bitmap houseBitmap;

	public HouseBanner(Context context, Message messageForcloser) {
		super(context, messageForcloser);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setOnClickListener(null);
		setResourceType(ResourceType.House);
		setDurationOfExposure(1000);
	}

	public HouseBanner(Context context, Message messageForcloser, int interval) {
		this(context, messageForcloser);
		setDurationOfExposure(interval);
		setRepeatedly(true);
	}

	protected void loadBitmapImage() throws IOException, InterruptedException{
		try {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			houseBitmap = BitmapLoader.getInstance().loadScaledBitmap("res/drawable/house_banner_1424x120.png", metrics.widthPixels);
			// Only a center bitmap is supplied, so the side slot stays empty.
			setImageBitmaps(houseBitmap, null);
		}
		catch (IOException e) {
			TadLog.error("!E0138: HouseBanner.loadBitmapImage.IOException", e);
			houseBitmap = null;
			// Failures are logged and the field cleared, then rethrown so the caller decides what
			// to show.
			throw e;
		}
		catch (OutOfMemoryError e) {
			TadLog.error("!E0140: HouseBanner.loadBitmapImage.OutOfMemoryError", e);
			houseBitmap = null;
			throw e;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		setImageDrawable(null);
		BitmapLoader.getInstance().recycleBitmap(houseBitmap);
		houseBitmap = null;
		setImageBitmaps(null, null);
		super.onDetachedFromWindow();
	}

	@Override
	public void refreshTimer() {
		// Sets a 60000 ms exposure before the base refresh so the refreshed timer uses it.
		setDurationOfExposure(60000);
		super.refreshTimer();
	}
}
