/*
 * Runnable, posted through the container's post, that removes every child of the captured
 * container when run; it does nothing if the container is null or empty.
 */
package com.weldano.tad.sdk;

import android.widget.RelativeLayout;

class ClearViewsTask implements Runnable {
	ClearViewsTask(BannerManager manager) {
		this.manager = manager;
		// BannerManager.close drops its bannerView right after posting this task.
		this.bannerView = manager.bannerView;
	}

	@Override
	public void run() {

		if ((bannerView != null) && (bannerView.getChildCount() > 0)) {
			bannerView.removeAllViews();
		}
	}

	final BannerManager manager;
	final RelativeLayout bannerView;
}
