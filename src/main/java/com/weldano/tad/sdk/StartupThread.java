/*
 * Thread that, when run, saves the cookie from SdkContext through the SdkConfig singleton, using
 * the Context passed at construction.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.config.SdkConfig;

class StartupThread extends Thread {

  private final Context context;

  /**
   * SDK 시작 작업을 수행하는 쓰레드
   */
  StartupThread(final SdkContext sdkContext, final Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    SdkConfig.getInstance().saveCookie(this.context, SdkContext.getSdkCookie());
  }
}
