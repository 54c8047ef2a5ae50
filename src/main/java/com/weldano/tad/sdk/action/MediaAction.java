/*
 * Opens IntroVideoActivity for a media ad, with the media id parsed into the intent's data Uri.
 * canLaunch first requires a non-empty id and a connected or unknown network state.
 */
package com.weldano.tad.sdk.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.TadLog;

class MediaAction extends UrlAction {

	public MediaAction(Context context, String mediaID,
            String notifyUrl) {
        super(context, ActionType.Media, mediaID, notifyUrl);
    }
	
    @Override
	public void execute() {
        
        if (canLaunch() == false) {
            return;
        }
        
        try {
            final Uri uri = Uri.parse(getUrl());
            final Intent intent = new Intent(null, uri, getContext(), IntroVideoActivity.class);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TadLog.error("!E0017: Define IntroVideoActivity. you should have declare it in your AndroidManifest.xml", e);
        } catch (Exception e) {
            TadLog.error("!E0082: MediaEvent"+ e.getMessage(), e);
        }
	}
}
