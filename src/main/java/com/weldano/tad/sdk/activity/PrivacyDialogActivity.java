/*
 * Hosts the privacy-terms flow in a transparent, title-less layout inside a wrapped Activity. The
 * constructor creates the SDK context and starts PrivacyDialogWorker, which takes AdAction values
 * from a one-slot queue filled by postTask. onCreate posts a progress dialog, sets the layout as
 * content and starts a loading thread. Outcomes reach the handler as BannerEvent messages: Back
 * sends Close, and terms taken down in onPause are requested again in onResume through
 * AggreementUi. finish runs once, hiding the dialog and fading the layout out.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.weldano.tad.PrivacyPolicyController;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.AnimationFactory;
import com.weldano.tad.sdk.view.AnimationType;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * <pre>
 * 광고 privacy dialog Activity class.
 * </pre>
 */
public class PrivacyDialogActivity implements AdPlayer, AdManager {

	Activity activity;
	Dialog dialog;

	SdkContext sdkContext;

	DialogState dialogState = DialogState.DialogNotShowed;
	final Handler handler = new PrivacyHandler(this);

	/**
	 * One slot: postTask waits while an earlier action is still queued, so the worker receives
	 * actions one at a time.
	 */
	private final BlockingQueue asyncQueue = new ArrayBlockingQueue(1);
	private final PrivacyDialogWorker asyncThread = new PrivacyDialogWorker(this, "T Ad Asynchronizer Dialog", this.asyncQueue);
	DialogInterface.OnCancelListener cancelListener = new PrivacyCancelListener(this);

	private final Animation.AnimationListener animationListener = new PrivacyAnimationListener(this);
	/**
	 * Set by the first finish call, so the exit animation starts only once.
	 */
	private boolean finished = false;

	// onPause 시점의 상태를 저장해 두고 onResume에서 동의 UI 표시 여부로 사용
	private boolean agreementPending = false;

	private LinearLayout rootLayout;

	public PrivacyDialogActivity(Activity activity) {
		super();
		this.activity = activity;
		this.sdkContext = SdkContext.create(activity, false);

		this.asyncThread.start();

	}

	private void startLoading() {
		new PrivacyLoadThread(this).start();

	}

	final void postTask(AdAction action) {
		try {
			this.asyncQueue.put(action);
		} catch (InterruptedException e) {
			TadLog.error("!E0188: T Ad Connector failed", e);
		}

	}

	final void destroy() {
		this.dismissDialog();

		// Needs onCreate to have run first, because rootLayout is only assigned there.
		this.rootLayout.removeAllViews();
		if (this.sdkContext != null) {
			this.sdkContext.initPrivacyInfo(this.activity);
		}

		// The worker is interrupted first, and then the queue is cleared, so no pending action is
		// left for it.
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

	final void createDialog() {
		if (null == this.dialog) {
			this.activity.runOnUiThread(new PrivacyShowDialogTask(this));
		}
	}

	final void dismissDialog() {
		if (this.dialog != null && this.dialog != null && this.dialog.isShowing())
			this.activity.runOnUiThread(new PrivacyDismissDialogTask(this));
	}

	public void finish() {
		if (!this.finished) {
			this.finished = true;
			this.dismissDialog();
			// The fade-out's listener is the shared animationListener created at construction.
			this.rootLayout.startAnimation(AnimationFactory.getInstance().createExitAnimation(AnimationType.FadeInForFullPageBanner, this.animationListener));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.createDialog();

		this.rootLayout = new LinearLayout(this.activity);
		this.rootLayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.rootLayout.setLayoutParams(params);
		this.activity.setContentView(this.rootLayout);

		this.startLoading();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TadLog.info("PrivacyDialogActivity.onKeyDown");

		boolean processed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back does not finish here; it sends Close through the handler, which is the same
			// message the worker uses for every failed check.
			this.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
			processed = true;
			break;
		}

		return processed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		TadLog.info("PrivacyDialogActivity.OnKeyUp");
		// Unlike the other screens, key-up events are left unhandled.
		return false;
	}

	@Override
	public void onPause() {
		// Whatever dismissTermsDialog returns is kept; true makes the next onResume request the
		// agreement UI again.
		this.agreementPending = PrivacyPolicyController.getInstance().dismissTermsDialog();
	}

	@Override
	public void onResume() {
		if (this.agreementPending) {
			PrivacyPolicyController.getInstance().setShowInit(false);
			this.handler.obtainMessage(BannerEvent.AggreementUi.ordinal()).sendToTarget();
			// The flag is cleared after posting, so each pause leads to at most one AggreementUi
			// message.
			this.agreementPending = false;
		}
	}

	@Override
	public void onStop() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
