package com.weldano.tad.sdk.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Builds a new animation on every call. An enter animation brings a view in; the exit animation
 * of the same type takes it out again and keeps it out (fill after).
 */
public final class AnimationFactory {

	private static final AnimationFactory instance = new AnimationFactory();

	private static final long DURATION = 500L;

	private AnimationFactory() {
	}

	public static AnimationFactory getInstance() {
		return instance;
	}

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
	}

	public Animation createEnterAnimation(AnimationType type) {
		Animation animation;
		switch (type) {
		case SlideInFromBottomToTopForPopup:
			animation = slide(0f, 0f, 1f, 0f);
			break;
		case FadeInForFullPageBanner:
			animation = new AlphaAnimation(0f, 1f);
			break;
		default:
			animation = slide(1f, 0f, 0f, 0f);
			break;
		}
		animation.setDuration(DURATION);
		return animation;
	}

	public Animation createEnterAnimation(AnimationType type, Animation.AnimationListener listener) {
		Animation animation = createEnterAnimation(type);
		animation.setAnimationListener(listener);
		return animation;
	}

	/**
	 * The popup slides back down, the fade fades out and the default slide leaves to the left.
	 */
	public Animation createExitAnimation(AnimationType type) {
		Animation animation;
		switch (type) {
		case SlideInFromBottomToTopForPopup:
			animation = slide(0f, 0f, 0f, 1f);
			break;
		case FadeInForFullPageBanner:
			animation = new AlphaAnimation(1f, 0f);
			break;
		default:
			animation = slide(0f, -1f, 0f, 0f);
			break;
		}
		animation.setDuration(DURATION);
		animation.setFillAfter(true);
		return animation;
	}

	public Animation createExitAnimation(AnimationType type, Animation.AnimationListener listener) {
		Animation animation = createExitAnimation(type);
		animation.setAnimationListener(listener);
		return animation;
	}
}
