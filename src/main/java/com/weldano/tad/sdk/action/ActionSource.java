/*
 * Supplies the user id, notifier, event query, resource id and carrier that createActionWithConfig
 * copies onto a new action.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.model.EventQuery;
import com.weldano.tad.sdk.request.AdNotifier;

public interface ActionSource {
    
    public String getUserId();
    public AdNotifier getNotifier();
    public EventQuery getEventQuery(Context context);
    public String getResourceId();
    public String getCarrier();
}
