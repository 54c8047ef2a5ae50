/*
 * When an animation ends, hides the SDK context's floating view and sends a message carrying that
 * view to the renderer's handler. Start and repeat events are ignored.
 */
package com.weldano.tad.sdk.view;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.weldano.tad.sdk.SdkContext;

class HideAnimationListener implements Animation.AnimationListener {

  private final SdkContext sdkContext;
  final BannerRenderer renderer;

  HideAnimationListener(final BannerRenderer renderer, final SdkContext sdkContext) {
    this.renderer = renderer;
    this.sdkContext = sdkContext;
  }
  
  @Override
  public void onAnimationEnd(final Animation animation) {
    sdkContext.getFloatingView().setVisibility(View.INVISIBLE);
    // The view travels in msg.obj so the receiving handler knows which view to act on, and
    // sendToTarget delivers it to renderer.handler.
    final Message msg = renderer.handler.obtainMessage();
    msg.obj = sdkContext.getFloatingView();
    msg.sendToTarget(); 
  }
  
  @Override
  public void onAnimationRepeat(final Animation animation) {}

  @Override
  public void onAnimationStart(final Animation animation) {}

}
