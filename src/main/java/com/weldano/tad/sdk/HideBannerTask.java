package com.weldano.tad.sdk;

import android.view.View;

class HideBannerTask implements Runnable {

	final AdConnectorThread adThread;
	
	HideBannerTask(AdConnectorThread sender) {
		this.adThread = sender;
	}

	@Override
	public void run() {
		if(this.adThread.connector.bannerView != null){
			this.adThread.connector.bannerView.setVisibility(View.GONE);
		}
	}

}
