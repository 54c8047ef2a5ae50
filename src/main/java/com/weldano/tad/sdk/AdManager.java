/*
 * Empty interface with no members; BannerManager implements it.
 */
package com.weldano.tad.sdk;

public interface AdManager {

}
