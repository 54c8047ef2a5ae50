/*
 * Banner item with the Call action type that holds the phone number to dial; toString prints the
 * ad type and the number between CallBanner tags, one value per line.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

/**
 * 전화 연결하는 배너
 *
 */
public class CallBanner extends BannerItem {
    public CallBanner() {
        super(ActionType.Call);
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("<CallBanner>").append('\n');
        buff.append("getAdType:").append(getAdType()).append('\n');
        buff.append("phoneNumber:").append(phoneNumber).append('\n');
        buff.append("</CallBanner>").append('\n');
        return buff.toString();
    }
    String phoneNumber;
}
