/*
 * Removes from the renderer's container the view carried in a message's obj, and ignores messages
 * whose obj is null.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RemoveViewHandler extends Handler {
  
  final BannerRenderer renderer;

  RemoveViewHandler(final BannerRenderer renderer) {
    this.renderer = renderer;
  }
  
  @Override
  public void handleMessage(final Message msg) {
    if (msg.obj != null) {
      final View v = (View) msg.obj;
      
      renderer.container.removeView(v);
    } 
  }

}
