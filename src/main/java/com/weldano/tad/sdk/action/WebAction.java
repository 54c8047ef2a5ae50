package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.TadLog;

class WebAction extends UrlAction{

    private String trackingId;

	public WebAction(Context context, String trackingId, String url,
            String notifyUrl) {        
        super(context, ActionType.Web, url, notifyUrl);

        this.trackingId = trackingId;
    }

    @Override
	public void execute() {
	    
        try {

            if (canLaunch() == false){
                return;
            }
            
            // Appends the ca tracking parameter built from trackingId to the stored URL.
            final String buildedUrl = super.buildUrl(getUrl(),  trackingId);
                        
            // The stored URL is extended only while launching, so a later execute builds on the
            // same URL.
            final String url = getUrl();
            setUrl(buildedUrl);
            
            super.execute();
            setUrl(url);
        } catch(Exception e) {
            TadLog.error("!E0020: failed to open the web page", e);

        }
	}
}
