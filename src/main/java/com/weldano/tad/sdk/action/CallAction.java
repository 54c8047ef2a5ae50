/*
 * Places a phone call through an ACTION_CALL intent. The number is stored as a tel: URI, so number
 * 0123 becomes tel:0123.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.TadLog;

class CallAction extends UrlAction {
    
    public CallAction(Context context, String telNum, String notifyUrl) {
        super(context, ActionType.Call, "tel:" + telNum, notifyUrl);
    }

    @Override
	public void execute() {
        
        if (canLaunch() == false) {
            return;
        }

        try {
            final Uri uri = Uri.parse(getUrl());
            final Intent intent = new Intent(Intent.ACTION_CALL, uri);
            getContext().startActivity(intent);
        } catch(Exception e){
            TadLog.verbose("!E0019: Requires Permission CALL_PHONE: add the permission android.permission.CALL_PHONE in AndroidManifest.xml");
        }
    }

}
