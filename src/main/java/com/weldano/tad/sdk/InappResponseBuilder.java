/*
 * Builds a fixed in-app ad response as an XML string holding one WEB banner, for use wherever an
 * XmlSource is expected. The banner URL fills both BnrUrl and the Subset element, and the click
 * URL fills the WEB Url attribute; all other values are constant.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.request.XmlSource;

class InappResponseBuilder implements XmlSource {

  private final String bannerUrl;
  private final String clickUrl;
  private final int colSpan;

  InappResponseBuilder(SdkContext context, int colSpan, String bannerUrl, String clickUrl) {
    this.colSpan = colSpan;
    this.bannerUrl = bannerUrl;
    this.clickUrl = clickUrl;
  }

  @Override
  public String toXml() {
    final String bannerUrl = this.bannerUrl;
    final String clickUrl = this.clickUrl;
    // A colSpan of 0 or less leaves the attribute out; colSpan 3 gives ColSpan="3" inside the WEB
    // element.
    String columnSpan = colSpan <= 0 ? "" : new StringBuffer("ColSpan=\"").append(colSpan).append(
        "\"").toString();
    return new StringBuffer().
        append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").
        append("<IFC_INAPP_RESPONSE>").
        append("<InappResponse>").
        append("<Cookie></Cookie>").
        append("<DurTime>60</DurTime>").
        append("<Rolling>F</Rolling>").
        append("<Banner AdType=\"WEB\" idx=\"1\" AdsID=\"0000000001\">").
        append("<BnrUrl>").append(bannerUrl).append("</BnrUrl>").
        append("<NotifyUrl>http://m.naver.com</NotifyUrl>").
        append("<WEB Url=\"").append(clickUrl).append("\" Popup=\"T\" ").append(columnSpan).append(
        " />").
        append("<Subset Type=\"H\" Sz=\"800\">").append(bannerUrl).append(
        "</Subset>").
        append("</Banner>").
        append("</InappResponse>").
        append("</IFC_INAPP_RESPONSE>").
        toString();
  }
}
