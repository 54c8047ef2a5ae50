package com.weldano.tad.sdk;

class ClearViewsTask implements Runnable {
	ClearViewsTask(BannerManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {

		if ((manager.bannerView != null) && (manager.bannerView.getChildCount() > 0)) {
			manager.bannerView.removeAllViews();
		}
	}

	final BannerManager manager;
}
