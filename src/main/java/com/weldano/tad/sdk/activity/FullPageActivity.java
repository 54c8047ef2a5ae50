/*
 * Runs a full-page banner screen inside a wrapped Activity, with lifecycle and key methods shaped
 * like an Activity's. The constructor creates the SDK context and starts a worker thread that
 * takes AdAction values from a one-slot queue filled by postTask. onCreate fixes the orientation
 * from the current screen shape, posts a progress dialog to the UI thread, installs a clickable
 * BannerContainer as content and starts a separate loading thread. finish hides the dialog and
 * runs the container's exit sequence with an animation listener. destroy clears the views, resets
 * privacy info, interrupts the worker and empties the queue.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.BannerContainer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * <pre>
 * Full Page 광고 activity.
 * {@link AdPlayer} implements.
 * </pre>
 */
public class FullPageActivity implements AdPlayer, AdManager {

	Activity activity;
	Dialog dialog;
	int orientation;
	BannerContainer contentView;

	ActivityState bannerState = ActivityState.BannerNotShowed;

	SdkContext sdkContext;

	final Handler handler = new FullPageHandler(this);

	/**
	 * Capacity one: while an earlier action is still waiting, postTask blocks, so at most one
	 * action is ever pending for the worker.
	 */
	private final BlockingQueue asyncQueue = new ArrayBlockingQueue(1);
	private final FullPageActionThread asyncThread = new FullPageActionThread(this, "T Ad Asynchronizer", asyncQueue);

	View.OnClickListener clickListener = new FinishClickListener(this);
	DialogInterface.OnCancelListener cancelListener = new FinishCancelListener(this);
	private final Animation.AnimationListener animationListener = new FullPageAnimationListener(this);

	/**
	 * Volatile, so isDestroyed called from any thread sees the value written by destroy.
	 */
	private volatile boolean destroyed = false;

	public FullPageActivity(Activity activity) {
		super();
		this.activity = activity;
		this.sdkContext = SdkContext.create(this.activity, false);

		asyncThread.start();

	}

	/**
	 * Portrait only when the display is narrower than it is tall; a square 1080x1080 display
	 * counts as landscape.
	 */
	private final int orientationFor(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels)
			return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		else
			return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	private void startLoading() {
		new InitializePropertiesThread(this).start();

	}

	void postTask(AdAction action) {
		try {
			// put waits while the single slot is full; if the wait is interrupted, the action is
			// dropped and only logged.
			asyncQueue.put(action);
		} catch (InterruptedException e) {
			TadLog.error("!E0094: T Ad Connector failed", e);
		}

	}

	final boolean isDestroyed() {
		return this.destroyed;
	}

	final void destroy() {
		this.dismissDialog();
		this.destroyed = true;

		// Needs onCreate to have run first, because contentView is only assigned there.
		this.contentView.removeAllViews();
		if (this.sdkContext != null) {
			this.sdkContext.initPrivacyInfo(this.activity);
		}

		// Interrupting the worker and then clearing the queue discards any action it has not yet
		// taken.
		try {
			if (this.asyncThread.isAlive())
				this.asyncThread.interrupt();
		} catch (Throwable t) {
			TadLog.error("*adNetworking.interrupt()", t);
		}

		try {
			this.asyncQueue.clear();
		} catch (Throwable t) {
			TadLog.error("*adNetworking.interrupt()", t);
		}

	}

	private void createDialog() {
		if (null == this.dialog) {
			// Building the dialog is posted to the UI thread, so this method can be called from
			// any thread.
			this.activity.runOnUiThread(new ShowProgressRunnable(this));
		}
	}

	final void dismissDialog() {
		if (this.dialog != null && this.dialog != null && this.dialog.isShowing())
			this.activity.runOnUiThread(new HideProgressRunnable(this));
	}

	public void finish() {
		this.dismissDialog();
		this.contentView.onDestroyViewLifeCycle(this.animationListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.orientation = orientationFor(this.activity);
		this.activity.setRequestedOrientation(this.orientation);

		this.createDialog();

		this.contentView = new BannerContainer(this.activity);
		this.contentView.setOnClickListener(this.clickListener);
		this.activity.setContentView(contentView);

		this.startLoading();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the banner and reports the key as handled; every other key returns
			// false.
			this.finish();
			processed = true;
			break;
		}

		return processed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key-up event is reported as handled.
		return true;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
