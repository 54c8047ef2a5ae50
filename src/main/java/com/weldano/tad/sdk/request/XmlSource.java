package com.weldano.tad.sdk.request;

/**
 * Supplies a ready-made ad response XML to AdRequest.
 */
public interface XmlSource {

  String toXml();
}
