/*
 * Waits one second after an animation ends, then posts an empty message to a HideViewHandler built
 * for this listener with the SDK context. Start and repeat events are ignored.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.view.animation.Animation;

import com.weldano.tad.sdk.SdkContext;

class DelayedAnimationListener implements Animation.AnimationListener {
  
  private final Handler handler;
  final BannerRenderer renderer;
  
  DelayedAnimationListener(final BannerRenderer renderer, final SdkContext sdkContext) {
    this.renderer = renderer;
    handler  = new HideViewHandler(this, sdkContext);
  }
  
  @Override
  public void onAnimationEnd(final Animation animation) {
    // The message has no what or obj set, and it is delivered 1000 ms later.
    handler.sendMessageDelayed(handler.obtainMessage(), 1000L);
  }

  @Override
  public void onAnimationRepeat(final Animation animation) {}

  @Override
  public void onAnimationStart(final Animation animation) {}

}
