/*
 * Square logo image sized to the icon size for the shorter screen side, loaded from a packaged
 * drawable and recycled on detach. It implements RollingView with hooks that do nothing and
 * reports itself as a local logo.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.TadConfig;

import java.io.IOException;

public class TLogoImageView extends ImageView implements RollingView
{

	RelativeLayout.LayoutParams layoutParams;

	Bitmap logoBitmap;

	@Override
	public ViewGroup.LayoutParams getLayoutParams()
	{
		return layoutParams;
	}

	public TLogoImageView(Context context)
	{
		super(context);
		initLayout();
	}

	private void initLayout()
	{
		this.setScaleType(ScaleType.CENTER_CROP);
		this.setAdjustViewBounds(true);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int shortSizeOfScreen = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels
				: displayMetrics.heightPixels;

		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width and height both take TadConfig's icon size for the shorter side, so the view stays
		// square on either orientation.
		layoutParams.width = layoutParams.height = TadConfig.getIconSizeForWidth(shortSizeOfScreen);
	}

	/**
	 * Scales the logo to the preset width; it must run after construction, and an IOException from
	 * loading reaches the caller.
	 */
	public void loadImageBitmapTLogo() throws IOException
	{
		String logoFileName = "res/drawable/t_ad_logo_image_r.png";
		int width = layoutParams.width;

		logoBitmap = BitmapLoader.getInstance().loadScaledBitmap(logoFileName, width);

		setImageBitmap(logoBitmap);
	}

	@Override
	public void onDetachedFromWindow()
	{
		// The image is cleared before recycling, so the view no longer draws a bitmap that is
		// being recycled.
		setImageBitmap(null);
		BitmapLoader.getInstance().recycleBitmap(logoBitmap);
		super.onDetachedFromWindow();
	}

	/**
	 * The rolling-view hooks do nothing for a logo; only type and resourceType return values.
	 */
	@Override
	public void onRollingViewVisibilityChanged(View changedView, int childCount)
	{
	}

	@Override
	public void refreshTimer()
	{
	}

	@Override
	public AdType type()
	{
		return AdType.Logo;
	}

	@Override
	public ResourceType resourceType()
	{
		return ResourceType.Local;
	}

	@Override
	public void setDurationOfExposure(final int durationMillisecond)
	{
	}
}
