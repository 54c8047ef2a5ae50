package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.view.BannerRenderer;

/**
 * <p><b>AdView</b> is a View class for rendering the banner advertisement.</p>
 */
public class AdView extends RelativeLayout {
	
	// The real advertising process implementations.
	private DynamicAdView core;
	
	/**
	 * Create an AdView with all views.
	 *
	 * <p>It is declared in AdView.xml, and can be used by forming as per the below.</p>
	 * <p>See the below example.</p><br>
	 *<pre style="background-color: lightgray">
	 *{@code
	 *<com.weldano.tad.AdView
	 *			xmlns:android="http://schemas.android.com/apk/res/android"
	 *			android:layout_width="wrap_content"
	 *			android:layout_height="wrap_content"
	 *			android:orientation="vertical" >
	 *</com.weldano.tad.AdView>
	 *}
	 *</pre>
	 * @param context Used to create a real advertising process(core).
	 */
	public AdView(Context context) {
		super(context);
		initView(context,null);
	}

	/**
	 * Constructor that is called when inflating a view from XML.
	 * @see <a href="http://developer.android.com/reference/android/view/View.html#View(android.content.Context, android.util.AttributeSet)">android.view.View.(Context, AttributeSet)</a>
	 * @param context Used to create a real advertising process(core).
	 * @param attrs An AttributeSet of ad layout.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}
	
	/**
	 * 
	 * @param context Used to create a real advertising process(core).
	 * @param attrs An AttributeSet of ad layout.
	 * @param defStyle style.
	 */
	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context,attrs);
	}
	
	
	/**
	 * Initialize the ADView.
	 * @param context Used to create a real advertising process(core).
	 * @param attrs An AttributeSet of ad layout.
	 */
	private void initView(Context context, AttributeSet attrs) {
		
		// set padding
		setPadding(0, 0, 0, 0);
		
		setFocusable(true);
		setClickable(true);
		// Child views get focus first. This view takes focus only if no child does.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		
		// set layout
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		
		
		// In the layout editor no core is made, so every callback below checks core for null
		// before using it.
		if(isInEditMode()==false) {
			core = new DynamicAdView(this);
		}
		// android studio에가서 View editor를 보고 있는 상태 , drawable이 보여지도록 설정
		else{
			
			// Editor preview only: the shared renderer shows the ad credit inside this view in
			// place of a live ad.
			BannerRenderer banner_renderer = BannerRenderer.getInstance();
			banner_renderer.setContainer(this);
			banner_renderer.showAdCredit(getContext());
		}
	}
	
	/**
	 * Create a AdsView dynamically.<br>
	 * Use this method when inserting ad-banner, instead of inserting AdsView.xml. <br>
	 *
	 * @param context Android applications's context.
	 * @return	The AdView instance.
	 */
	public static final AdView createAdView(Context context) {
		// The view is built by DynamicAdView, not by a constructor here.
		return new DynamicAdView().createAdView(context);
	}
	
	@Override
	protected void onDetachedFromWindow() {

		// close ad activity.
		if(core!=null) {
			// The core is closed before the framework finishes detaching, so ad work ends together
			// with the view.
			core.closeAd();
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onFocusChanged(boolean focusIn, int direction,
			Rect previouslyFocusedRect) {
		// Each callback tells the core first and then the framework. The framework's result is
		// returned and the core's is ignored.
		if(core!=null) {
			core.notifyFocusChanged(focusIn,direction,previouslyFocusedRect);
		}
		super.onFocusChanged(focusIn, direction, previouslyFocusedRect);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(core!=null) {
			core.notifyKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(core!=null) {
			core.notifyKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		if(core!=null) {
			core.notifySizeChanged(width, height, oldWidth, oldHeight);
		}
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(core!=null) {
			core.notifyTouchEvent();
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if(core!=null) {
			core.notifyWindowFocusChanged(hasWindowFocus);
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(core!=null) {
			core.notifyWindowVisibilityChanged(visibility);
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	public void setVisibility(int visibility) {
		// The view's own visibility is set first, then the core is told.
		super.setVisibility(visibility);
		if(core!=null) {
			core.setAdVisibility(visibility);
		}
		
		// set inner view's visibility too.
		
		 for(int i = 0; i < this.getChildCount(); i++) {
			 // Every child gets the same value, so each child is hidden or shown directly, not
			 // only through this parent.
			 getChildAt(i).setVisibility(visibility);
		 }

	}
}
