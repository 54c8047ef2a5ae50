/*
 * Full-size relative layout that hosts a banner, can pin a landing icon to its top right corner,
 * and plays a fade exit animation when its view is destroyed.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class BannerContainer extends RelativeLayout {

	public BannerContainer(Context context) {
		super(context);
		initLayoutParams();
	}

	/**
	 * Match-parent in both directions, so the container fills whatever parent it is added to.
	 */
	private void initLayoutParams() {
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lps);
	}

	/**
	 * Does nothing for a null bitmap; otherwise the icon is aligned to the right edge and to the
	 * top of the view whose id is idOfBanner, then raised above its siblings.
	 */
	protected void addLandingIcon(Bitmap landingIcon, final int idOfBanner) {
		if (landingIcon != null) {
			LogoImageView logoImageView = new LogoImageView(getContext());
			logoImageView.loadImage(landingIcon);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoImageView
					.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_TOP, idOfBanner);

			this.addView(logoImageView, layoutParams);
			logoImageView.bringToFront();
		}
	}

	public void onCreateViewLifeCycle(Animation.AnimationListener animationListener) {
	}

	public void onDestroyViewLifeCycle(Animation.AnimationListener animationListener) {
		this.setAnimationCacheEnabled(false);
		Animation exit = AnimationFactory.getInstance().createExitAnimation(
				AnimationType.FadeInForFullPageBanner, animationListener);
		// Posted rather than started directly, so the exit animation begins on a later pass of the
		// UI thread; the listener receives its callbacks.
		post(new AnimationStarter(this, exit));
	}
}
