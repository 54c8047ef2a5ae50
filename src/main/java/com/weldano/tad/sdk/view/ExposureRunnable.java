package com.weldano.tad.sdk.view;

/**
 * Posted by BannerImageView.start; when the exposure time is over the view's click listener is
 * told, as if the user had closed the page.
 */
class ExposureRunnable implements Runnable {

	final BannerImageView view;

	ExposureRunnable(BannerImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.notifyClick();
	}
}
