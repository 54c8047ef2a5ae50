package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebView;

/**
 * Web view of a popup ad, with scripts on. Its height follows the ad's portrait or landscape
 * height in pixels; 0 leaves the height to the layout.
 */
public class AdWebView extends WebView {
	private int portraitHeight;
	private int landscapeHeight;

	public AdWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	public void initLayoutParamsPopupHeight(int portraitHeight, int landscapeHeight) {
		this.portraitHeight = portraitHeight;
		this.landscapeHeight = landscapeHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeHeight : portraitHeight;
		if (height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
