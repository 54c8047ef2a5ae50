/*
 * Singleton renderer that builds ad views from an AdConfig and adds them, centered, to a container
 * supplied by the caller. Callers take the instance, which clears earlier setup, then set the
 * container, ad config and pending message, and then call render or one of the house-banner
 * methods. One banner becomes a single wrapped view, while several become a rolling banner whose
 * per-item duration is split from the configured total. When the SDK context already shows a
 * floating view, the old view slides out while the new one slides in.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TextBanner;
import com.weldano.tad.sdk.action.ActionFactory;
import com.weldano.tad.sdk.action.BaseAction;

import java.io.IOException;
import java.util.Iterator;

public class BannerRenderer extends BaseRenderer
{
	private static final BannerRenderer instance = new BannerRenderer();

	/**
	 * Each call clears the message, container and config left by the previous user, so setters
	 * must run after getInstance and before drawing; notReady is left as is and is recomputed by
	 * checkConditions or resetState.
	 */
	public static final BannerRenderer getInstance()
	{
		instance.pendingMessage = null;
		instance.container = null;
		instance.adConfig = null;
		return instance;
	}

	private BannerRenderer()
	{
	}

	final Handler handler = new RemoveViewHandler(this);

	ViewGroup container;

	/**
	 * Private copy of the caller's message; it is handed to the banner views built here.
	 */
	Message pendingMessage;

	AdConfig adConfig;

	/**
	 * Set by checkConditions or resetState; true means a field the draw path needs is missing.
	 */
	boolean notReady;

	@Override
	protected void checkConditions()
	{
		// Regular banners need both the config and the container; with either one null, drawBanner
		// only logs and returns false.
		notReady = false;
		if (adConfig == null)
		{
			notReady = true;
		}
		if (container == null)
		{
			notReady = true;
		}
	}

	@Override
	protected boolean drawBanner(Context context, SdkContext sdkContext)
	{
		boolean success = false;
		View banner = null;
		if (notReady)
		{
			TadLog.info("!E0057: llegalStateException(!not statisfied with conditions)");
		}
		else
		{
			try
			{
				// Gives null when the config has no banners or the banner type yields no view;
				// then nothing is added and false is returned.
				banner = createView(context, sdkContext);
				if (banner != null)
				{
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					container.addView(banner, layoutParams);
					// The banner is added to the container before attachView hands it to the SDK
					// context, and the swap animation starts only after both steps.
					attachView(sdkContext, banner);
					playSwapAnimation(sdkContext, banner);
					success = true;
				}
			}
			catch (OutOfMemoryError e)
			{
				// The view is removed only if it was created, and the error is then rethrown; IO
				// and interrupt failures are only logged and give false.
				if (banner != null)
				{
					container.removeView(banner);
				}
				throw e;
			}
			catch (IOException e)
			{
				TadLog.error("E0136: privateDraw.IOException", e);
			}
			catch (InterruptedException e)
			{
				TadLog.error("E0137: privateDraw.InterruptedException", e);
			}
		}

		return success;
	}

	/**
	 * Same as drawHouseBanner except that index is passed to HouseBanner. Only the container is
	 * checked, so no ad config is needed; a missing container throws IllegalStateException instead
	 * of returning false.
	 */
	public boolean drawHouseBannerAt(Context context, SdkContext sdk, int index)
	{
		boolean success = false;

		resetState();
		if (notReady)
		{
			throw new IllegalStateException("!not statisfied with conditions");
		}
		try
		{
			HouseBanner banner = new HouseBanner(context, pendingMessage, index);
			banner.loadBitmapImage();

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			container.addView(banner, layoutParams);
			attachView(sdk, banner);
			playDelayedSwapAnimation(sdk, banner);
			success = true;
		}
		catch (InterruptedException e)
		{
			TadLog.error("E0134: drawHouseBanner.InterruptedException", e);
		}
		catch (IOException e)
		{
			TadLog.error("E0135: drawHouseBanner.IOException", e);
		}
		catch (OutOfMemoryError e)
		{
			TadLog.error("E0138: drawHouseBanner.OutOfMemoryError", e);
		}
		return success;
	}

	/**
	 * Draws the default house banner. Unlike drawBanner, load, interrupt and OutOfMemoryError
	 * failures are all logged and turned into a false result, not rethrown.
	 */
	public boolean drawHouseBanner(Context context, SdkContext sdkContext)
	{
		boolean success = false;

		resetState();
		if (notReady)
		{
			throw new IllegalStateException("!not statisfied with conditions");
		}
		try
		{
			HouseBanner banner = new HouseBanner(context, pendingMessage);
			banner.loadBitmapImage();

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			container.addView(banner, layoutParams);
			attachView(sdkContext, banner);

			playDelayedSwapAnimation(sdkContext, banner);
			success = true;
		}
		catch (InterruptedException e)
		{
			TadLog.error("E0134: drawHouseBanner.InterruptedException", e);
		}
		catch (IOException e)
		{
			TadLog.error("E0135: drawHouseBanner.IOException", e);
		}
		catch (OutOfMemoryError e)
		{
			TadLog.error("E0138: drawHouseBanner.OutOfMemoryError", e);
		}
		return success;
	}

	/**
	 * House banners need only a container, so adConfig is not checked here.
	 */
	protected void resetState()
	{
		notReady = false;
		if (container == null)
		{
			notReady = true;
		}
	}

	/**
	 * Adds a bold credit label, centered in the container, as wide as the shorter screen side and
	 * as tall as the icon size for that side; on a 1080x1920 screen the width is 1080. Returns
	 * false only when context or container is null.
	 */
	public boolean showAdCredit(Context context)
	{
		boolean drawn = true;

		if (context == null)
		{
			return false;
		}
		if (container == null)
		{
			return false;
		}
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int shortSizeOfScreen = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels
				: displayMetrics.heightPixels;

		int adCreditHeight = TadConfig.getIconSizeForWidth(shortSizeOfScreen);

		TextView adCreditView = new TextView(context);

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("Ads by Example Mobile");
		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, "Ads by Example Mobile".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		adCreditView.setText(ssb);
		adCreditView.setTextSize(20);
		adCreditView.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			shortSizeOfScreen, adCreditHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 20 px of left padding keeps the text off the left edge; the text size of 20 set above is
		// in scaled pixels.
		adCreditView.setPadding(20, 0, 0, 0);
		container.addView(adCreditView, layoutParams);

		return drawn;
	}

	/**
	 * Used by the house-banner paths; it differs from playSwapAnimation only in taking a
	 * DelayedAnimationListener. Nothing runs without a floating view, and a null animation from
	 * the factory skips just that half of the swap.
	 */
	private void playDelayedSwapAnimation(SdkContext sdkContext, View banner)
	{
		if (sdkContext.hasFloatingView())
		{
			View floatingView = sdkContext.getFloatingView();
			AnimationType animationType = AnimationType.SlideInFromRightToLeft;
			DelayedAnimationListener listener = new DelayedAnimationListener(this, sdkContext);
			Animation exit = AnimationFactory.getInstance().createExitAnimation(animationType);
			Animation enter = AnimationFactory.getInstance()
					.createEnterAnimation(animationType, listener);
			if (exit != null)
				floatingView.startAnimation(exit);
			if (enter != null)
				banner.startAnimation(enter);
		}
	}

	/**
	 * Outgoing floating view and new banner both use the right-to-left slide; a
	 * HideAnimationListener receives the enter animation's callbacks.
	 */
	private void playSwapAnimation(SdkContext sdkContext, View banner)
	{
		if (sdkContext.hasFloatingView())
		{
			View floatingView = sdkContext.getFloatingView();
			AnimationType animationType = AnimationType.SlideInFromRightToLeft;
			HideAnimationListener listener = new HideAnimationListener(this, sdkContext);
			Animation exit = AnimationFactory.getInstance().createExitAnimation(animationType);
			Animation enter = AnimationFactory.getInstance()
					.createEnterAnimation(animationType, listener);
			if (exit != null)
				floatingView.startAnimation(exit);
			if (enter != null)
				banner.startAnimation(enter);
		}
	}

	public void setPendingMessage(Message pendingMessage)
	{
		// Null is ignored and the held message stays; a non-null one is copied with
		// Message.obtain, so the renderer holds its own instance.
		if (pendingMessage != null)
		{
			this.pendingMessage = Message.obtain(pendingMessage);
		}
	}

	public void setContainer(ViewGroup viewGroup)
	{
		this.container = viewGroup;
	}

	public void setAdConfig(AdConfig adConfig)
	{
		this.adConfig = adConfig;
	}

	/**
	 * Raises the SDK's banner view, if there is one, to the front, then registers the new view as
	 * the floating view.
	 */
	private void attachView(final SdkContext sdkContext, View banner)
	{
		if (sdkContext.getBannerView() != null)
		{
			sdkContext.getBannerView().bringToFront();
		}
		sdkContext.showFloatingView(banner);
	}

	private View buildRollingBanners(Context context, SdkContext sdkContext,
			Message pendingMessage) throws IOException, InterruptedException
	{
		// The refresh interval is used as the number of rounds; values below 1 become 1, so the
		// division below never divides by zero.
		int count = adConfig.getRefreshInterval();

		if (count < 1)
		{
			count = 1;
		}

		// Integer division: a total of 30000 ms, 3 banners and an interval of 2 give 30000/3/2 =
		// 5000 ms per banner. The banner count is above 1 here, because createView calls this only
		// in that case.
		int durationMillisecond = adConfig.getDurationTime() / adConfig.getBannerCount() / count;

		RollingBanner rollingBanner = new RollingBanner(context, pendingMessage, count);
		// Children get the rolling banner's own message instead of pendingMessage, which goes to
		// the rolling banner itself.
		Message message = rollingBanner.getRepoter();
		Iterator<Banner> bannerIterator = adConfig.bannerIterator();
		while (bannerIterator.hasNext())
		{
			Banner banner = bannerIterator.next();
			banner.setDuration(durationMillisecond);
			View bannerView = createAdView(context, sdkContext, message, banner, true);
			// Banners that yield no view are skipped, so the rolling banner can hold fewer
			// children than getBannerCount reports.
			if (bannerView != null)
			{
				FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lps.gravity = Gravity.CENTER;
				rollingBanner.addView(bannerView, banner.getInAnimation(), lps);
			}
		}
		return rollingBanner;
	}

	private View createView(Context context, SdkContext sdkContext) throws IOException,
			InterruptedException
	{
		// A count of zero or less leaves view null.
		int bannerCount = adConfig.getBannerCount();
		View view = null;

		if (bannerCount == 1)
		{
			view = createBannerView(context, sdkContext, pendingMessage, adConfig.getBanner(0));
		}
		else if (bannerCount > 1)
		{
			view = buildRollingBanners(context, sdkContext, pendingMessage);
		}

		return view;
	}

	private View createBannerView(Context context, SdkContext sdkContext, Message pendingMessage,
			Banner adBanner) throws IOException, InterruptedException
	{
		return createAdView(context, sdkContext, pendingMessage, adBanner, false);
	}

	/**
	 * The flag tells the built view whether it sits inside a rolling banner. A null banner is
	 * logged, and types other than Text and Image leave sdkBanner null; both cases return null.
	 */
	private View createAdView(Context context, SdkContext sdkContext, Message pendingMessage,
			Banner adBanner, boolean rollingbanner) throws IOException, InterruptedException
	{
		View bannerView = null;

		if (adBanner == null)
		{
			TadLog.info("!E0058: there is no banner being showed. banner is null");
		}
		else
		{
			View sdkBanner = null;

			switch (adBanner.getBannerType())
			{
				case Text:
				{
					TextBanner tbanner = (TextBanner) adBanner;

					sdkBanner = createTextBannerView(context, sdkContext, tbanner, pendingMessage,
							rollingbanner);
				}
					break;
				case Image:
				{
					ImageBanner ibanner = (ImageBanner) adBanner;

					sdkBanner = createImageBannerView(context, sdkContext, ibanner, pendingMessage,
							rollingbanner);
				}
					break;
			}
			if (sdkBanner != null)
			{
				// The built view is wrapped together with the landing icon taken from the banner.
				BannerWrapper bannerWrapper = new BannerWrapper(context);
				bannerWrapper.setBannerView(sdkBanner);
				bannerWrapper.addLandingIcon(adBanner.takeLandingIcon());
				bannerView = bannerWrapper;
			}
		}
		return bannerView;
	}

	private View createTextBannerView(Context context, SdkContext sdkContext, TextBanner adBanner,
			Message pendingMessage, boolean rollingbanner) throws IOException, InterruptedException
	{
		BaseAction action = null;
		// An action is built only when the banner has items. Otherwise the view gets a null
		// action.
		if (adBanner.getItemCount() > 0)
		{
			action = ActionFactory.getInstance().createActionWithConfig(context, sdkContext,
					adBanner);
		}
		// CHECKSTYLE:OFF
		TextBannerView textBannerView = new TextBannerView(context, action, pendingMessage,
				rollingbanner);
		// CHECKSTYLE:ON
		textBannerView.loadImages(adBanner);
		return textBannerView;
	}

	private View createImageBannerView(Context context, SdkContext sdkContext, ImageBanner adBanner,
			Message pendingMessage, boolean rollingbanner)
	{
		BaseAction action = null;
		if (adBanner.getItemCount() > 0)
		{
			action = ActionFactory.getInstance().createActionWithConfig(context, sdkContext,
					adBanner);
		}
		ImageBannerView imageBannerView = new ImageBannerView(context, action, adBanner,
				pendingMessage, rollingbanner);
		imageBannerView.setImageBitmaps(adBanner.getPortraitBitmap(), adBanner.getLandscapeBitmap());
		// The bitmaps now belong to the view; clearing them on the banner leaves the view as their
		// only holder on this side.
		adBanner.setPortraitBitmap(null);
		adBanner.setLandscapeBitmap(null);
		return imageBannerView;
	}
}
