package com.weldano.tad.sdk.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Activity lifecycle calls that a host Activity hands on to the ad logic it runs.
 */
public interface AdPlayer {

	void onConfigurationChanged(Configuration newConfig);

	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	void onPause();

	void onResume();

	void onStop();

	boolean onTouchEvent(MotionEvent event);
}
