/*
 * Turns the first item of a banner into a launchable action by dispatching on its ad type. It can
 * then copy reporting settings from an ActionSource onto that action. createAction picks one of
 * the protected builders. Each builder casts the item to the class for that type and returns null
 * when its target string is empty. createActionWithConfig wraps createAction. createActionFromSpec
 * builds from a bare item, with no tracking id and no notification URL.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.PrivacyPolicyController;
import com.weldano.tad.TermsQueryMode;
import com.weldano.tad.sdk.AppDownloadMessage;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.BannerItem;
import com.weldano.tad.sdk.CallBanner;
import com.weldano.tad.sdk.MediaAdInfo;
import com.weldano.tad.sdk.WebBanner;

public final class ActionFactory {
    
    /**
     * Created eagerly when the class loads. The factory holds no other state, so every caller of
     * getInstance shares this one object.
     */
    private static final ActionFactory instance = new ActionFactory();

    public static final ActionFactory getInstance() { return instance; }

    /**
     * Only item 0 of the banner is read. Returns null when that item is null, when its type is Map
     * or Image, or when the chosen builder finds an empty target.
     */
    public BaseAction createAction(Context context, Banner banner) {
        
        BaseAction action = null;
        
        final BannerItem item = banner.getItem(0);
        if (item == null) {
            return action;
        }
        
        final ActionType adType = item.getAdType();
        switch(adType) {              
                        
            case Web:
                action = createWebAction(context, banner);
                break;
                
            case Call:
                action = createCallAction(context, banner);
                break;
                
            case Media:
                action =  createMediaAction(context, banner);
                break;
	
            // AppDl items go to createTStoreAction, whose action still reports ActionType.Web as
            // its land type.
            case AppDl:
                action = createTStoreAction(context, banner);
                break;

            default:
                break;
        }

        return action;
    }
    
    /**
     * Only Web items produce an action here; every other type returns null. The action has no
     * notification URL, so BaseAction.notifyEvent skips its install and cancel events.
     */
    public BaseAction createActionFromSpec(Context context, BannerItem adSpec) {
    	
        BaseAction action = null;
        
        if (adSpec == null) {
            return action;
        }
        
        final ActionType adType = adSpec.getAdType();
        switch(adType) {
        case Web:
        	action =  createPopupAction(context, adSpec);
	        break;

        default:
        	break;
        }
        
        return action;
    }

    
    /**
     * Settings are copied only when both the source and the built action are non-null. Otherwise
     * the bare action, or null, is returned as built.
     */
    public BaseAction createActionWithConfig(Context context, ActionSource actionSource, Banner banner) {

    	final BaseAction action = createAction(context, banner);
    	
    	if (actionSource != null && action != null) {
	        action.setNotifier(actionSource.getNotifier());
	        action.setEventQuery(actionSource.getEventQuery(context));
	        action.setResourceId(actionSource.getResourceId());
	        action.setCarrier(actionSource.getCarrier());

	        // The user id is reported in events. It is set only for these two terms modes,
	        // cleared for other modes, and left unset when the mode is null.
	        final TermsQueryMode termsQueryMode = PrivacyPolicyController.getInstance().getTermsMode();
	        if (termsQueryMode != null) {
		        switch(termsQueryMode) {

		            case AgreeingOnTerms:
		        	case InquryToWitdrawTerms:
		        	    action.setUserId(actionSource.getUserId());
		        	    break;
		        	    
		        	default:
		        	    action.setUserId(null);
		        	    break;
		        }
	        }
    	}
        
        return action;
    }
    
    /**
     * Assumes item 0 is a CallBanner; any other item class makes the cast throw
     * ClassCastException. An empty phone number yields null.
     */
    protected BaseAction createCallAction(Context context, Banner banner) {
        
        final BannerItem displayInfo = banner.getItem(0);
        final String notifyUrl = banner.getNotifiableUrlClick();
        final String telNum = ((CallBanner)displayInfo).getPhoneNumber();
        
        return (TextUtils.isEmpty(telNum) == false) ? new CallAction(context, telNum, notifyUrl) : null;
    }
    
    /**
     * Gives a popup when the item is flagged as popup, and a plain web action otherwise. Both get
     * a null tracking id, so buildUrl later returns their URL unchanged.
     */
    protected BaseAction createPopupAction(Context context, BannerItem displayInfo) {
     
        final WebBanner webBanner = (WebBanner)displayInfo;
        
        final String url = webBanner.getUrl();
        
        if (TextUtils.isEmpty(url) == false) {
            return webBanner.isPopup() ?
            		new PopupAction(context, null, url, null, webBanner.getLandscapeHeight(), webBanner.getPortraitHeight()) :
            			new WebAction(context, null, url, null);
        }
        
        return null;
    }
    
    protected BaseAction createWebAction(Context context, Banner banner) {
        
        final BannerItem displayInfo = banner.getItem(0);
        // The ad id of the banner becomes the tracking id that buildUrl appends as the ca
        // parameter at launch time.
        final String trackingId = banner.getAdsId();
        final String notifyUrl = banner.getNotifiableUrlClick();
        
        final WebBanner webBanner = (WebBanner)displayInfo;
        
        final String url = webBanner.getUrl();
        
        return TextUtils.isEmpty(url) ? null : 
        	webBanner.isPopup() ? 
        			new PopupAction(context, trackingId, url, notifyUrl,
        					webBanner.getLandscapeHeight(), webBanner.getPortraitHeight()) :
        				new WebAction(context, trackingId, url, notifyUrl);
    }
    
    protected BaseAction createMediaAction(Context context, Banner banner) {
        
        final BannerItem displayInfo = banner.getItem(0);
        final String notifyUrl = banner.getNotifiableUrlClick();
        
        // The media id is passed on as the launch URL, and MediaAction parses it as a Uri.
        final String url = ((MediaAdInfo)displayInfo).getMediaId();
        
        return TextUtils.isEmpty(url) ? null : 
        	new MediaAction(context, url, notifyUrl);
    }
    
    /**
     * The download URL becomes the launch URL, and TStoreAction checks its first six characters
     * for the store scheme.
     */
    protected BaseAction createTStoreAction(Context context, Banner banner) {
        
        final BannerItem displayInfo = banner.getItem(0);
        final String notifyUrl = banner.getNotifiableUrlClick();
        
    	final String url = ((AppDownloadMessage)displayInfo).getDownloadUrl();
        
        return TextUtils.isEmpty(url) ? null : 
        	new TStoreAction(context, url, notifyUrl);
    }
}
