/*
 * Four developer type constants with no fields, methods or codes of their own.
 */
package com.weldano.tad.sdk;

enum DeveloperType {

  IncrossTerminalForDev,
  PopupViewerForContentsDelveloper,

  WeldaNoForDev,
  WeldaNoForSales;


}
