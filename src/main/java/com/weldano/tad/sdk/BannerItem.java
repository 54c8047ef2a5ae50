/*
 * Base for banner entries that keep the ActionType given at construction and return it from
 * getAdType.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

public abstract class BannerItem {
    public BannerItem(ActionType adType) {
        this.adType = adType;
    }

    public ActionType getAdType() {
        return adType;
    }

    ActionType adType;
}
