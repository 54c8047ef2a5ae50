/*
 * Handler that, on any message, hides the SDK context's floating view and removes it from the
 * renderer's container, reached through the owning listener.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldano.tad.sdk.SdkContext;

class HideViewHandler extends Handler {
	private final SdkContext sdkContext;
	final DelayedAnimationListener owner;

	HideViewHandler(DelayedAnimationListener delayedAnimationListener, SdkContext sdkContext) {
		this.owner = delayedAnimationListener;
		this.sdkContext = sdkContext;
	}

	@Override
	public void handleMessage(Message msg) {
		sdkContext.getFloatingView().setVisibility(View.GONE);
		// The renderer's container must be non-null when the message arrives.
		owner.renderer.container.removeView(sdkContext.getFloatingView());
	}
}
