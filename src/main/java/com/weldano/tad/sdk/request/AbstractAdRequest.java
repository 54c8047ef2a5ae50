package com.weldano.tad.sdk.request;

import com.weldano.tad.sdk.AdConfig;

/**
 * 광고서버 응답자가 호출해야하는 요청응답처리 기능을 제공하는 추상레이어이다.
 *
 */
public abstract class AbstractAdRequest extends NetworkRequest {

  protected AbstractAdRequest() {
  }

  /**
   * 응답데이터를 제공하는 Xml Data provider 를 지정한다.
   * <p/>
   * 기본 구현은 아무것도 하지 않고 자신을 반환한다.
   *
   * @param src 응답데이터
   * @return 이 요청 객체
   */
  public AbstractAdRequest withXmlSource(XmlSource src) {
    return this;
  }

  public abstract AdConfig getConfig();

  /**
   * Drops the response of the last request.
   */
  public abstract void reset();

}
