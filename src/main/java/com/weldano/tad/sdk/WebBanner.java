/*
 * Banner item with the Web action type carrying a target URL, a popup flag and separate heights
 * for landscape and portrait; toString prints each value on its own line between WebBanner tags.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

public class WebBanner extends BannerItem {
    public WebBanner() {
        super(ActionType.Web);
    }
    public String getUrl() {
        return url;
    }
    public void setLandscapeHeight(int heightOfLandscape) {
        this.landscapeHeight = heightOfLandscape;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setPopup(boolean popup) {
        this.popup = popup;
    }
    public void setPortraitHeight(int heightOfPortrait) {
        this.portraitHeight = heightOfPortrait;
    }

    public boolean isPopup() {
        return popup;
    }
    public int getLandscapeHeight() {
        return landscapeHeight;
    }
    public int getPortraitHeight() {
        return portraitHeight;
    }
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("<WebBanner>").append('\n');
        buff.append("getAdType:").append(getAdType()).append('\n');
        buff.append("url:").append(url).append('\n');
        buff.append("isPopup:").append(popup).append('\n');
        buff.append("heighOfLandscape:").append(landscapeHeight).append('\n');
        buff.append("heighOfPortait:").append(portraitHeight).append('\n');
        buff.append("</WebBanner>").append('\n');
        return buff.toString();
    }
    /**
     * The URL stays null until setUrl is called, while the heights default to 0 and popup defaults
     * to false.
     */
    String url;
    int landscapeHeight;
    int portraitHeight;
    boolean popup;
}
