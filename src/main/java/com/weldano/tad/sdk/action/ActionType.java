/*
 * ActionFactory.createAction builds no action for Map or Image.
 */
package com.weldano.tad.sdk.action;

public enum ActionType {

    Web,
    Call,
    Map,
    Media,
    Image,
    AppDl,
}
