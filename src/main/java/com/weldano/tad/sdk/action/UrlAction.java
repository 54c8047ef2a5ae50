/*
 * Base for actions whose launch target is a URL held in launchUrl. canLaunch gates subclasses on a
 * non-empty URL and a connected or unknown network state. execute opens launchUrl with a view
 * intent in a new task. buildUrl appends the ca tracking parameter, and setUrl lets subclasses
 * swap the target for one launch.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.request.NetworkRequest;


/**
 * launchUrl is the launch target; notifyUrl is kept by BaseAction for event notifications only.
 */
abstract class UrlAction extends BaseAction {
    
    private String launchUrl;

    public UrlAction(Context context, ActionType type, String launchUrl, String notifyUrl) {
        super(context, type, notifyUrl);
        
        this.launchUrl = launchUrl;
    }

    // Appends the "ca" parameter built from the cookie prefix and the ad id
    protected String buildUrl(String url, String adsId) {
        // Each trailing '/', '&' and '?' is removed at most once, in that order. For example,
        // host/p?x=1& trims to host/p?x=1 and gains &ca= followed by 22 cookie characters, '_' and
        // adsId. host/ trims to host and gains ?ca=... instead. An empty url or adsId returns the
        // url as given.
        int delimiter = '&';
        final StringBuffer buffUrl = new StringBuffer();

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(adsId)) {

            if(url.endsWith("/")){
                url= url.substring(0, url.lastIndexOf('/'));            
            }

            if(url.endsWith("&")){
                url = url.substring(0, url.lastIndexOf('&'));            
            }

            if(url.endsWith("?")){
                url = url.substring(0, url.lastIndexOf('?'));     
            }

            // A '?' at index 0 is handled the same as no '?', so '?' becomes the delimiter.
            if(url.indexOf('?') <= 0){
                delimiter = '?';
            }

            buffUrl.append(url);
            final String cookie = SdkContext.getSdkCookie();
            if (!TextUtils.isEmpty(cookie)) {
                // Needs a cookie of at least 22 characters; a shorter one throws and is logged,
                // and like no cookie, leaves only the trimmed URL.
                try{
                    final String prefix = cookie.substring(0, 22);
                    buffUrl
                    .append((char)delimiter).append("ca").append('=')
                    .append(prefix).append('_')
                    .append(adsId);
                }catch(Throwable e){
                    TadLog.error("!E0165: invalid configuration about uri", e);
                }
            }

            url = buffUrl.toString();
        }
        return url;
    }
    
    @Override
	public void execute() {
        
        // Only checks for a non-empty URL, not the network state. Callers such as WebAction and
        // TStoreAction run canLaunch before reaching here.
        if (isUrlEmpty(getUrl())) {
            return;
        }
	    
        final Intent intent = new Intent("android.intent.action.VIEW",  Uri.parse(launchUrl));      
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
	}
	
	protected boolean isUrlEmpty(String url) {
	    return TextUtils.isEmpty(url);
    }

	protected void setUrl(String url) {
	    this.launchUrl = url;
	}
	
    public String getUrl() {
        return launchUrl;
    }
    
	protected boolean canLaunch() {

	    if (isUrlEmpty(getUrl())) {
	        return false;
	    }
	    
	    final NetworkInfo.State state = NetworkRequest.getNetworkState(getContext());
	    
	    // Any state other than CONNECTED or UNKNOWN, such as DISCONNECTED, blocks the launch.
	    switch(state) {
	        case CONNECTED:
	        case UNKNOWN:
	            return true;

	        default:
	            return false;
	    }
	}
}
