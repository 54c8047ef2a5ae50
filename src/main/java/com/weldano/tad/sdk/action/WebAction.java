package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.TadLog;

class WebAction extends UrlAction{

    private String url3;

	public WebAction(Context context, String appendedTrackingID, String url,
            String urlExecutedWhenActionCanceled) {        
        super(context, ActionType.Web, url, urlExecutedWhenActionCanceled);

        this.url3 = appendedTrackingID;
    }

    @Override
	public void execute() {
	    
        try {

            if (canLaunch() == false){
                return;
            }
            
            // Appends the ca tracking parameter built from url3 to the stored URL.
            final String buildedUrl = super.buildUrl(getUrl(),  url3);
                        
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
