/*
 * Event codes: notifyCancel sets C, and notifyInstall sets I.
 */
package com.weldano.tad.sdk.action;

public enum EventType {
    
    C,
    
    I,
}
