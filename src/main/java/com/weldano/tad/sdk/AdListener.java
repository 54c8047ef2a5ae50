package com.weldano.tad.sdk;

/**
 * AdLoader.start()에 전달되는 콜백
 *
 */
public interface AdListener {
	public abstract void onAdEvent();
}
