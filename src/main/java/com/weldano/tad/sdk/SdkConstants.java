/*
 * Public class that is empty: it declares no constants, fields or methods.
 */
package com.weldano.tad.sdk;

public class SdkConstants {
}
