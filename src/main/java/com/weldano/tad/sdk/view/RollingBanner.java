/*
 * Cycles through child banners as a ViewFlipper, keeping per-child enter and exit animations in
 * entries and driving the steps through its own handler and the stepper runnable. Window focus
 * changes go to the handler behind the message given at construction as BannerShow or
 * BannerNotShow. Timer and exposure calls fan out to each child that is itself a RollingView, so
 * nested rolling banners and image views share one interface.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.ResourceType;

import java.util.Hashtable;

public class RollingBanner extends ViewFlipper implements RollingView {
	final Runnable stepper = new RollingStepper(this);
	final Hashtable<Object, RollingEntry> entries = new Hashtable<Object, RollingEntry>();
	private final Handler handler;
	int currentIndex = 0;
	int cycleCount;
	Message targetMessage;
	private Message reporter;

	public RollingBanner(Context context, Message messageForcloser, int period) {
		super(context);
		handler = new RollingHandler(this);
		// Periods below 1, including 0 and negatives, are clamped to 1.
		cycleCount = (period < 1)? 1 : period;
		targetMessage = messageForcloser;
		// A message bound to this banner's own handler, exposed through getRepoter.
		reporter = handler.obtainMessage();
		setBackgroundColor(Color.TRANSPARENT);
		setAnimationCacheEnabled(true);
	}

	public RollingBanner(Context context, Message messageForcloser) {
		this(context, messageForcloser, 1);
	}

	private void sendShow() {
		if (targetMessage != null) {
			Handler target = targetMessage.getTarget();
			// Only the event ordinal is sent, as the message what, with no payload.
			if (target != null)
				target.sendEmptyMessage(BannerEvent.BannerShow.ordinal());
		}
	}

	final void notifyVisibilityChanged(final View changedView) {
		if (changedView != null) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child instanceof RollingView) {
					RollingView view = (RollingView) child;
					// Every RollingView child is told, the changed one included, along with the
					// current child count.
					view.onRollingViewVisibilityChanged(changedView, count);
				}
			}
		}
	}

	private void sendHide() {
		if (targetMessage != null) {
			Handler target = targetMessage.getTarget();
			if (target != null)
				target.sendEmptyMessage(BannerEvent.BannerNotShow.ordinal());
		}
	}

	public void addView(View child, AnimationType animType, FrameLayout.LayoutParams params) {
		super.addView(child, params);
		AnimationFactory animF = AnimationFactory.getInstance();
		Animation inAnimation = animF.createEnterAnimation(animType); 
		Animation outAnimation = animF.createExitAnimation(animType); 
		entries.put(child, new RollingEntry(this, inAnimation, outAnimation));
		// The first child added is announced at once, since a ViewFlipper shows its first child.
		if (getChildCount() == 1)
			notifyVisibilityChanged(child);
	}

	public void addView(View child, AnimationType inAnimType, AnimationType outAnimType, FrameLayout.LayoutParams params) {
		super.addView(child, params);
		AnimationFactory animF = AnimationFactory.getInstance();
		Animation inAnimation = animF.createEnterAnimation(inAnimType); 
		Animation outAnimation = animF.createExitAnimation(outAnimType, null); 
		entries.put(child, new RollingEntry(this, inAnimation, outAnimation));
		if (getChildCount() == 1)
			notifyVisibilityChanged(child);
	}

	public Message getRepoter() {
		return reporter;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onRollingViewVisibilityChanged(View changedView, int childCount) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus)
			sendShow();
		else
			sendHide();
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void refreshTimer() {
		currentIndex = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RollingView) {
				RollingView rv = (RollingView) child;
				rv.refreshTimer();
			}
			
		}
		// Resets to the first child and restarts child timers, then posts the stepper to the UI
		// queue rather than running it inline.
		post(stepper);
	}
 
	@Override
	public ResourceType resourceType() {
		return ResourceType.Local;
	}

	@Override
	public void setDurationOfExposure(int milli) {
		// Splits the total with integer division, and the divisor counts every child, RollingView
		// or not: 10000 ms over 3 children gives 3333 each. At least one child is required, since
		// with none the division throws ArithmeticException.
		int childExposure = milli / getChildCount();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RollingView) {
				RollingView rv = (RollingView) child;
				rv.setDurationOfExposure(childExposure);
			}
		}
	}

	@Override
	public AdType type() {
		return AdType.Rolling;
	}
  
}
