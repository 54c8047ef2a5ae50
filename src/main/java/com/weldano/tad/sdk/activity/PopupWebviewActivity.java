/*
 * Presents a web view at the bottom of a transparent full-screen container inside a wrapped
 * Activity. onCreate posts a progress dialog to the UI thread, reads the heights and url from the
 * intent extras and lays out the container. It then builds the web view around a controller that
 * receives bridge and chrome callbacks, a JavaScript interface and clients tied to this object's
 * listeners. Pause and resume are passed on to the controller. finish runs once, hiding the dialog
 * and starting the container's exit sequence.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.weldano.tad.sdk.view.AdBridgeListener;
import com.weldano.tad.sdk.view.PopupContainer;
import com.weldano.tad.sdk.view.webview.AdChromeListener;
import com.weldano.tad.sdk.view.webview.AdJavaScriptBridgeWebView;
import com.weldano.tad.sdk.view.webview.AdWebChromeClient;
import com.weldano.tad.sdk.view.webview.AdWebView;
import com.weldano.tad.sdk.view.webview.AdWebViewClient;
import com.weldano.tad.sdk.view.webview.AdWebViewController;
import com.weldano.tad.sdk.view.webview.AdWebViewListener;

/**
 * Shows a web page in a popup container sized by the heights from the launching intent's
 * extras.
 */
public class PopupWebviewActivity implements AdPlayer {

	Activity activity;
	protected Dialog dialog;
	/**
	 * Set by the first finish call, so repeated Back presses dismiss the dialog and start the exit
	 * sequence only once.
	 */
	boolean finished;

	private int landscapeHeight;
	private int portraitHeight;
	private String url;

	private PopupContainer rootLayout;
	WebView webView;

	private AdWebViewController webViewBridge;
	private AdWebViewListener webViewListener = new PopupWebViewListener(this);
	private AdBridgeListener bridgeListener = new PopupBridgeListener(this);
	AdChromeListener chromeListener = new PopupChromeListener(this);
	DialogInterface.OnCancelListener cancelListener = new PopupCancelListener(this);

	public PopupWebviewActivity(Activity activity) {
		this.activity = activity;
	}

	private void readArguments(Bundle savedInstanceState) {
		// Keys do not match the field names: "rowSpan" fills the landscape height and "colSpan"
		// fills the portrait height, and a missing key gives 0. The intent must carry extras,
		// because the bundle is read directly.
		this.landscapeHeight = savedInstanceState.getInt("rowSpan");
		this.portraitHeight = savedInstanceState.getInt("colSpan");
		this.url = savedInstanceState.getString("url");
	}

	final void createDialog() {
		if (null == this.dialog) {
			this.activity.runOnUiThread(new PopupShowDialogTask(this));
		}
	}

	final void dismissDialog() {
		// Posted without checking whether a dialog exists or is showing.
		this.activity.runOnUiThread(new PopupDismissDialogTask(this));
	}

	protected void setupWebView() {
		this.webViewBridge = new AdWebViewController(this.activity);
		this.webViewBridge.setBridgeListener(bridgeListener);

		this.webViewBridge.setChromeListener(chromeListener);

		AdWebView view = new AdWebView(this.activity);
		// Page scripts reach the controller through the JavaScript name "AdWebView".
		view.addJavascriptInterface(new AdJavaScriptBridgeWebView(this.webViewBridge), "AdWebView");
		view.setWebViewClient(new AdWebViewClient(this.webViewListener));
		view.setWebChromeClient(new AdWebChromeClient(this.activity));
		// Argument order is portrait height, then landscape height.
		view.initLayoutParamsPopupHeight(this.portraitHeight, this.landscapeHeight);
		// Loading starts before the view is attached; onCreate adds it to rootLayout right after
		// this method returns.
		view.loadUrl(this.url);
		this.webView = view;
	}

	public void finish() {
		if (!this.finished) {
			this.finished = true;
			this.dismissDialog();
			// A new animation listener is made here, and the finished flag limits this to one per
			// instance.
			this.rootLayout.onDestroyViewLifeCycle(new PopupAnimationListener(this));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.createDialog();
		// setupWebView uses the heights and url, so the arguments must be read before it
		// runs.
		this.readArguments(this.activity.getIntent().getExtras());

		this.rootLayout = new PopupContainer(this.activity);
		this.rootLayout.setBackgroundColor(Color.TRANSPARENT);
		this.rootLayout.setOrientation(LinearLayout.VERTICAL);
		// BOTTOM's vertical bits override CENTER's, so the popup ends up centred horizontally and
		// aligned to the bottom edge.
		this.rootLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.activity.setContentView(this.rootLayout, params);

		this.setupWebView();
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.rootLayout.addView(this.webView, params);

		this.rootLayout.onCreateViewLifeCycle(null);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			processed = true;
			break;
		}

		return processed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public void onPause() {
		// The null check covers a pause that arrives before onCreate has built the controller.
		if (this.webViewBridge != null) {
			this.webViewBridge.pause();
		}

	}

	@Override
	public void onResume() {
		if (this.webViewBridge != null) {
			this.webViewBridge.resume();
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
