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
 * Holds the notification URL passed in as url; subclasses keep their own launch target. The
 * EventInfo getters report label, name and extra as resource id, user id and carrier.
 */
public abstract class BaseAction implements EventInfo {
    
    private ActionType type;

    private String url;
    private EventType status;
    private AdNotifier listener;
    private EventQuery callback;
    
    private String name;
    private String label;
    private String extra;

    private Context context;
    
	public BaseAction(Context context, ActionType type, String url) {
		this.context = context;
		this.url = url;
		this.type = type;
	}
	
    public abstract void execute();
    
    /**
     * Orientation is ignored unless a subclass overrides this.
     */
    public void executeAt(int screenOrientation) { execute(); }
    
    public void setListener(AdNotifier listener) {
        this.listener = listener;
    }

    public void setCallback(EventQuery callback) {
        this.callback = callback;
    }
    
    public void setName(String name) {
		this.name = name;
	}
    
    public final Context getContext() {
		return context;
	}
    
    public void setExtra(String extra) {
		this.extra = extra;
	}
    
    public final void notifyInstall() {
        // Status must be set first, because the callback reads it through getEventType during
        // notifyEvent.
        setStatus(EventType.I);
        notifyEvent(url);
    }

    public void setLabel(String label) {
		this.label = label;
	}

    public final void notifyCancel() {
    	setStatus(EventType.C);
        notifyEvent(url);
    }
    
    @Override
    public String getCookie() {
        return SdkContext.getSdkCookie();
    }
    
    @Override
    public String getResourceId() {
        return label;
    }
    
    @Override
    public String getUserId() {
        return name;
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
        return extra;
    }

    private final void notifyEvent(String landUrl) {
        
        // Sends nothing unless the network is CONNECTED or UNKNOWN.
        final NetworkInfo.State state = NetworkRequest.getNetworkState(getContext());

        switch(state) {
            case CONNECTED:
            case UNKNOWN:
                if (listener == null || TextUtils.isEmpty(url)) {
                    break;
                }

                if (callback == null) {
                    break;
                }

                try {
                    // Loads this action's values into the query before it is passed to configure.
                    // Only SdkException is caught; other exceptions reach the caller.
                    callback.applyEventInfo(this);
                    listener.configure(getContext(), landUrl, callback).connect(false).parseResponse();
                } catch (SdkException e) {
                    TadLog.error("!E0107 notifyEvent:"+e.getMessage(), e);
                }

                break;

            default:
                TadLog.info("!E0195: Intent not connected ");
                break;
        }
    }

    private void setStatus(EventType eventType) {
        this.status = eventType;
    }

}
