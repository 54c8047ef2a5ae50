/*
 * Renders one full-page ad into a BannerContainer: the image view centered, a close button
 * overlaid on its top-right corner, a landing icon passed to the container, and a logo placed at
 * the bottom right. The shared instance is configured with setAd, setContainer and
 * setClickListener. checkConditions sets noBannerAvailable, which drawBanner reads before building
 * any view, so it has to run first. The same click listener serves both the image view and the
 * close button.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.action.ActionFactory;
import com.weldano.tad.sdk.action.BaseAction;

import java.io.IOException;

public class FullPageBanner extends BaseRenderer {
	private static final FullPageBanner instance = new FullPageBanner();
	private Banner adSource;
	boolean noBannerAvailable;
	private View.OnClickListener clickListener;
	int retryLimit = 2;
	BannerContainer container;

	private View createImageView(final Context context, SdkContext sdkContext, ImageBanner banner, View.OnClickListener listener) {
		// An action is built only when the banner has items; otherwise clicks just reach the
		// listener.
		BaseAction action = banner.getItemCount() > 0 ? ActionFactory.getInstance().createActionWithConfig(context, sdkContext, banner) : null;
		final BannerImageView imageView = new BannerImageView(context, banner, listener , action);
		// The portrait bitmap becomes the center image and the landscape one the side image; the
		// banner's references are then cleared so only the view holds them and releases them on
		// detach.
		imageView.setImageBitmaps(banner.getPortraitBitmap(), banner.getLandscapeBitmap());
		banner.setPortraitBitmap(null);
		banner.setLandscapeBitmap(null);
		imageView.start();
		return imageView;
	}

	private View createView(final Context context, SdkContext sdkContext, Banner banner, View.OnClickListener listener) {
		View v = null;
		// Only image banners produce a view; any other type returns null, and drawBanner then adds
		// nothing and returns false.
		switch (banner.getBannerType()) {
		case Image:
			v = createImageView(context, sdkContext, (ImageBanner) banner, listener);
			break;
		default:
			break;
		}
		return v;
	}

	FullPageBanner() {
	}

	public static FullPageBanner getInstance() {
		return instance;
	}

	private void addCloseButton(Context context, int refID) throws IOException, InterruptedException {
		CloseButton button = new CloseButton(context);
		button.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		button.loadImages();
		// The overlay enlarges the tap target; a click on it calls performClick on the button,
		// which reaches clickListener.
		ClickOverlay overlay = new ClickOverlay(context);
		overlay.addView(button, lp);
		RelativeLayout.LayoutParams lp2 = overlay.getLayoutParams();
		// Aligns the overlay to the top-right corner of the view with id refID, so that id must
		// already be set.
		lp2.addRule(RelativeLayout.ALIGN_RIGHT, refID);
		lp2.addRule(RelativeLayout.ALIGN_TOP, refID);
		container.addView(overlay, lp2);
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void setAd(Banner ad) {
		adSource = ad;
	}

	public void setContainer(BannerContainer c) {
		container = c;
	}

	@Override
	protected void checkConditions() {
		noBannerAvailable = false;
		if (adSource == null)
			noBannerAvailable = true;
		if(container == null) {
			noBannerAvailable = true;
		}
	}

	@Override
	protected boolean drawBanner(Context context, SdkContext sdkContext) {
		boolean ret = false;
		View bannerView = null;
		if (noBannerAvailable) {
			TadLog.info("!E0059: not arrivate any full page banner from server");
			return false;
		}
		try {
			bannerView = createView(context, sdkContext, adSource, clickListener);
			if (bannerView != null) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				container.addView(bannerView, lp);
				// The id has to be set before addCloseButton, whose layout rules anchor to it.
				bannerView.setId(792623);
				addCloseButton(context, bannerView.getId());
				TLogoBanner t = TLogoBanner.getInstance();
				container.addLandingIcon(adSource.takeLandingIcon(), t.getLogoId());
				t.onInit(context);
				RelativeLayout.LayoutParams lp2 = t.getParams();
				lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				t.setParent(container);
				t.render(context, sdkContext);
				ret = true;
			}
		}
		catch (OutOfMemoryError err) {
			// On out-of-memory the partly built banner view is removed before rethrowing; the I/O
			// and interrupt cases below are logged and leave ret false.
			if (bannerView != null) {
				container.removeView(bannerView);
			}
			throw err;
		}
		catch (IOException e) {
			if (bannerView != null) {
				container.removeView(bannerView);
			}
			TadLog.error("!E0060: full page banner:", e);
		}
		catch (InterruptedException e) {
			if (bannerView != null) {
				container.removeView(bannerView);
			}
			TadLog.error("!E0125: full page banner. InterruptedException:", e);
		}
		return ret;
	}


}
