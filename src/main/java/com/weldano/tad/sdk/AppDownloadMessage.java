/*
 * A BannerItem fixed to the AppDl action type that carries a single download URL, stored and
 * returned unchanged by its accessors.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/**
 * 앱 다운로드 액션을 위한 클래스
 */

@SuppressWarnings("unused")
public class AppDownloadMessage extends BannerItem {

  private String downloadUrl;

  public AppDownloadMessage() {
    super(ActionType.AppDl);
  }

  public String getDownloadUrl() {
    return this.downloadUrl;
  }

  public void setDownloadUrl(String value) {
    this.downloadUrl = value;
  }

}
