/*
 * Transparent image button for closing an ad. It is sized from the shorter screen side, swaps
 * between a normal and a pressed bitmap on touch, and recycles both bitmaps when detached.
 * loadImages must run after construction, because it reads the size fixed then.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.TadLog;

import java.io.IOException;

public class CloseButton extends ImageButton {

	/**
	 * Built once in initLayout and returned by getLayoutParams, so the size and margins are fixed
	 * at construction.
	 */
	RelativeLayout.LayoutParams layoutParams;
	Bitmap normalBitmap;
	Bitmap pressedBitmap;

	public CloseButton(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
		setBackgroundColor(Color.TRANSPARENT);

		// The shorter side picks the size band: a 720x1280 screen gives 720, so the button is 64
		// px with right and top margins of 14.
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		int shortSizeOfScreen = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels
				: displayMetrics.heightPixels;

		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		setPadding(0, 0, 0, 0);
		
		// size and margins follow the shorter side of the screen in pixels
		if (shortSizeOfScreen <= 240)
		{
			layoutParams.width = layoutParams.height = 22;
			layoutParams.rightMargin = 4;
			layoutParams.topMargin = 5;
		}
		else if (shortSizeOfScreen <= 320)
		{
			// No right margin is set in this band, so it stays 0.
			layoutParams.width = layoutParams.height = 23;
			layoutParams.topMargin = 7;
		}
		else if (shortSizeOfScreen <= 480)
		{
			layoutParams.width = layoutParams.height = 39;
			layoutParams.rightMargin = 5;
			layoutParams.topMargin = 7;
		}
		else if (shortSizeOfScreen <= 600)
		{
			layoutParams.width = layoutParams.height = 49;
			layoutParams.rightMargin = 6;
			layoutParams.topMargin = 10;
		}
		else if (shortSizeOfScreen <= 640)
		{
			layoutParams.width = layoutParams.height = 42;
			layoutParams.rightMargin = 8;
			layoutParams.topMargin = 10;
		}
		else if (shortSizeOfScreen <= 768)
		{
			layoutParams.width = layoutParams.height = 64;
			layoutParams.rightMargin = 14;
			layoutParams.topMargin = 14;
		}
		else
		{
			layoutParams.width = layoutParams.height = 64;
			layoutParams.rightMargin = 10;
			layoutParams.topMargin = 14;
		}
	}

	private void recycleBitmaps()
	{
		if (normalBitmap != null)
		{
			BitmapLoader.getInstance().recycleBitmap(normalBitmap);
			normalBitmap = null;
		}
		if (pressedBitmap != null)
		{
			BitmapLoader.getInstance().recycleBitmap(pressedBitmap);
			pressedBitmap = null;
		}
	}

	/**
	 * Returns the params built in initLayout, even after a parent assigns others, so both layout
	 * and loadImages see the precomputed size.
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	protected void loadImages() throws IOException, InterruptedException {
		try {
			// Both bitmaps are scaled to the button width; on a memory or IO failure, any bitmap
			// already loaded is recycled before the error is rethrown.
			int size = getLayoutParams().width;

			String nFileName = "res/drawable/t_ad_esc.png";
			String sFileName = "res/drawable/t_ad_esc_sel.png";

			normalBitmap = BitmapLoader.getInstance().loadScaledBitmap(nFileName, size);
			pressedBitmap = BitmapLoader.getInstance().loadScaledBitmap(sFileName, size);

			this.setImageBitmap(normalBitmap);
		} catch (OutOfMemoryError e) {
			recycleBitmaps(); 
			TadLog.error("!E0062: OutOfMemoryError", e);
			throw e;
		} catch (IOException e) {
			recycleBitmaps(); 
			TadLog.error("!E0063: IOException", e);
			throw e;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The image is cleared first, so the view no longer draws a bitmap that is about to be
		// recycled.
		setImageBitmap(null);
		BitmapLoader.getInstance().recycleBitmap(pressedBitmap);
		BitmapLoader.getInstance().recycleBitmap(normalBitmap);
		normalBitmap = pressedBitmap = null;
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A press shows pressedBitmap and a release shows normalBitmap again; each swap is skipped
		// while its bitmap is null, and super still handles the click.
		if (event.getAction() == MotionEvent.ACTION_DOWN && pressedBitmap != null)
		{
			setImageBitmap(pressedBitmap);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP && normalBitmap != null)
		{
			setImageBitmap(normalBitmap);
		}
		return super.onTouchEvent(event);
	}
}
