/*
 * Runnable posted onto the banner view by AdConnectorThread; when run, it sets the manager's
 * banner view to GONE and does nothing if that view is null.
 */
package com.weldano.tad.sdk;

import android.view.View;

class HideBannerTask implements Runnable {

	final AdConnectorThread adThread;
	
	HideBannerTask(AdConnectorThread sender) {
		this.adThread = sender;
	}

	@Override
	public void run() {
		if(this.adThread.bannerManager.bannerView != null){
			this.adThread.bannerManager.bannerView.setVisibility(View.GONE);
		}
	}

}
