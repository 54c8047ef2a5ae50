/*
 * Linear layout for popups that slides in from the bottom when created and plays the matching exit
 * animation when destroyed; the caller's listener is attached to the exit animation only.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class PopupContainer extends LinearLayout {

	public PopupContainer(Context context) {
		super(context);
	}

	public void onCreateViewLifeCycle(Animation.AnimationListener animationListener) {
		// CHECKSTYLE:OFF
		setAnimationCacheEnabled(false);
		final Animation show = AnimationFactory.getInstance().createEnterAnimation(
				AnimationType.SlideInFromBottomToTopForPopup);
		// CHECKSTYLE:ON
		startAnimation(show);
	}

	public void onDestroyViewLifeCycle(Animation.AnimationListener animationListener) {
		setAnimationCacheEnabled(false);
		final Animation hide = AnimationFactory.getInstance().createExitAnimation(
				AnimationType.SlideInFromBottomToTopForPopup, animationListener);
		// Started at once, unlike BannerContainer, which posts its exit animation.
		startAnimation(hide);
	}
}
