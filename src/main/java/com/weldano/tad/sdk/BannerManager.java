/*
 * Owns one banner container and a worker thread. Callers and BannerHandler put AdAction values
 * into a one-slot queue shared with an AdConnectorThread, while the handler runs view work on the
 * thread that built the manager. close clears the container through a posted ClearViewsTask,
 * interrupts the worker and empties the queue.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.exception.SdkException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 광고 화면에 광고를 보여주는 기능을 수행하는 클래스
 *
 */
public class BannerManager implements AdManager {

	public BannerManager(Context context, RelativeLayout bannerView, Message message) {
		this.context = context;
		this.bannerView = bannerView;
		sdkContext = SdkContext.create(context, false);
		sdkContext.setMessage(message);
		asyncThread.start();
	}

	final boolean isClosed() {
		return closed;
	}

	/**
	 * With capacity one, put blocks the caller until the previous action has been taken.
	 */
	final void enqueue(AdAction action) {
		try {
			messageQueue.put(action);
		} catch (InterruptedException e) {
			TadLog.error("!E0178:T Ad Queue failed", e);
			// put() cleared the interrupt of close(); restored so the worker's loop still ends.
			Thread.currentThread().interrupt();
		}
	}

	public void requestHouseBanner() {
		try {
			this.messageQueue.put(AdAction.ShowHouaseBanner);
		} catch (InterruptedException e) {
			TadLog.error("!E0177:T Ad Connector failed", e);
		}
	}

	/**
	 * Works only when TadConfig.debugEnabled is set; otherwise it returns false without requesting
	 * anything.
	 */
	public boolean setUrlsForDev(String bannerUrl, String clickUrl, int colSpan) {
		boolean bResult = true;

		if (!TadConfig.debugEnabled) {
			bResult = false;
		} else {
			try {
				sdkContext.requestAdAsync(bannerUrl, clickUrl, colSpan);
				enqueue(AdAction.InitializeBannerContextProperties);
			} catch (SdkException e) {
				TadLog.error("!E0054: setURLsForDev", e);
				bResult = false;
			}
		}
		return bResult;
	}


	public boolean isReady() {
		return true;
	}

	/**
	 * Runs once; later calls see closed and return. The task is posted before bannerView is nulled
	 * because it captures the view when it is constructed.
	 */
	public void close() {
		if (!isClosed()) {
			closed = true;

			if (bannerView != null) {
				bannerView.post(new ClearViewsTask(this));
				bannerView = null;
			}
			sdkContext.initPrivacyInfo(context);
			try {
				if (asyncThread.isAlive()) {
					asyncThread.interrupt();
				}
			} catch (Throwable t) {
				TadLog.info("*adAsyncManager closed");
			}
			try {
				messageQueue.clear();
			} catch (Throwable t) {
				TadLog.info("*a queue of the adAsyncManager closed");
			}
		}
	}

	Context context;
	RelativeLayout bannerView;
	boolean closed;
	SdkContext sdkContext;
	boolean bannerHidden = false;
	boolean drawing = false;
	/**
	 * Handler() binds to the Looper of the thread that constructs the manager, so events are
	 * handled on that thread.
	 */
	final Handler handler = new BannerHandler(this);
	private final BlockingQueue messageQueue = new ArrayBlockingQueue(1);
	/**
	 * Declared after messageQueue so the queue already exists when it is passed here; the thread
	 * is started in the constructor.
	 */
	private final AdConnectorThread asyncThread = new AdConnectorThread(this, "T Ad Asynchronizer", messageQueue);
}
