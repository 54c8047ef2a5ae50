/*
 * Base for ad actions that launch a target and report install or cancel events about it.
 * Subclasses implement execute. The factory fills the notifier, event query, user id, resource id
 * and carrier through the setters. The EventInfo getters then expose those values so the event
 * query can read them. notifyInstall and notifyCancel each set the event type and send one
 * notification to notifyUrl.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.model.EventInfo;
import com.weldano.tad.sdk.model.EventQuery;
import com.weldano.tad.sdk.request.AdNotifier;
import com.weldano.tad.sdk.request.NetworkRequest;

/**
 * Holds the notification URL passed in as notifyUrl; subclasses keep their own launch target.
 */
public abstract class BaseAction implements EventInfo {
    
    /**
     * Returned as the land type in event reports; each subclass picks it in its constructor.
     */
    private ActionType type;

    private String notifyUrl;
    /**
     * Null until notifyInstall or notifyCancel runs, so getEventType returns null before either is
     * called.
     */
    private EventType status;
    private AdNotifier notifier;
    private EventQuery eventQuery;
    
    private String userId;
    private String resourceId;
    private String carrier;

    private Context context;
    
	public BaseAction(Context context, ActionType type, String notifyUrl) {
		this.context = context;
		this.notifyUrl = notifyUrl;
		this.type = type;
	}
	
    public abstract void execute();
    
    /**
     * This default ignores the orientation. PopupAction overrides it to forward the orientation to
     * the popup.
     */
    public void executeAt(int screenOrientation) { execute(); }
    
    public void setNotifier(AdNotifier notifier) {
        this.notifier = notifier;
    }

    public void setEventQuery(EventQuery eventQuery) {
        this.eventQuery = eventQuery;
    }
    
    public void setUserId(String userId) {
		this.userId = userId;
	}
    
    public final Context getContext() {
		return context;
	}
    
    public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
    
    public final void notifyInstall() {
        // Status must be set first, because the event query reads it through getEventType during
        // notifyEvent.
        setStatus(EventType.I);
        notifyEvent(notifyUrl);
    }

    public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

    public final void notifyCancel() {
    	setStatus(EventType.C);
        notifyEvent(notifyUrl);
    }
    
    @Override
    public String getCookie() {
        return SdkContext.getSdkCookie();
    }
    
    @Override
    public String getResourceId() {
        return resourceId;
    }
    
    @Override
    public String getUserId() {
        return userId;
    }
    
    @Override
    public ActionType getLandType() {
        return type;
    }
    
    @Override
    public EventType getEventType() {
        return status;
    }
    
    @Override
    public String getCarrier() {
        return carrier;
    }

    /**
     * Sends only when the network is connected or in an unknown state, and a notifier, a non-empty
     * notifyUrl and an event query are all set. If any of these is missing, the event is skipped
     * without a log. The query is filled from this action before the notifier is configured, and
     * an SdkException from the request is logged, not thrown.
     */
    private final void notifyEvent(String url) {
        
        final NetworkInfo.State state = NetworkRequest.getNetworkState(getContext());

        switch(state) {
            case CONNECTED:
            case UNKNOWN:
                if (notifier == null || TextUtils.isEmpty(notifyUrl)) {
                    break;
                }

                if (eventQuery == null) {
                    break;
                }

                try {
                    eventQuery.applyEventInfo(this);
                    notifier.configure(getContext(), url, eventQuery).connect(false).parseResponse();
                } catch (SdkException e) {
                    TadLog.error("!E0107 notifyEvent:"+e.getMessage(), e);
                }

                break;

            // Any other network state, such as disconnected, drops the event with only an info
            // log.
            default:
                TadLog.info("!E0195: Intent not connected ");
                break;
        }
    }

    private void setStatus(EventType eventType) {
        this.status = eventType;
    }

}
