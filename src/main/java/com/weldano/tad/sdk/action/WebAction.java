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
                        
            // This overwrites the stored URL, so a later execute builds on the already extended
            // URL.
            setUrl(buildedUrl);
            
            super.execute();
        } catch(Exception e) {
            TadLog.verbose("!E0020: Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");

        }
	}
}
