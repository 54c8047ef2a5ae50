/*
 * Launches an app-download link. When the URL starts with a fixed six-letter store scheme, the
 * rest of the URL goes to a fixed external store component. Any other URL opens through the
 * ordinary view intent of UrlAction. If the store component cannot be started, a fixed web page is
 * opened instead.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;

import com.weldano.tad.sdk.TadLog;

class TStoreAction extends UrlAction {
	
	public TStoreAction(Context context, String url,
            String notifyUrl) {
        super(context, ActionType.Web, url, notifyUrl);
    }

	@Override
	public void execute() {
	    
	    if (canLaunch() == false) {
	        return;
	    }
	    
	    final String url = getUrl();
	    // URLs shorter than seven characters are ignored. For lengths seven or eight, Math.min
	    // keeps substring in range and the store part is empty.
	    if (url.length() < 7) {
            return;
        }
	    
	    final String schema = url.substring(0, 6);
	    final String storeUri = url.substring(Math.min(9, url.length()));
	    if (schema.equalsIgnoreCase("tstore")) {
	        
	        try {
	            Intent intent = new Intent();
	            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            intent.setClassName(

	            	"com.skt.skaf.A000Z00040",
	                "com.skt.skaf.A000Z00040.A000Z00040"
	            );
	            intent.setAction("COLLABE_ACTION");
	            intent.putExtra("com.skt.skaf.COL.URI", storeUri.getBytes());
	            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
	            getContext().startActivity(intent);
            } catch (Throwable e) {
                TadLog.verbose("!E0015:T store is not installed in your device");
                TadLog.error("!E0015:T store is not installed in your device", e);
                
                // Without the T store app, open its web page instead
                setUrl("http://m.tstore.co.kr/");
                // Calls the parent launch directly and skips canLaunch, which already passed at
                // the start of execute.
                super.execute();
            }
	        
	    } else {

	        try {
	            super.execute();
	        } catch (Exception e) {
	            TadLog.error("!E0016: failed to open the web page", e);
	        }
	    }
	}
	
}
