/*
 * Contract for views held in a rolling banner: exposure time, visibility changes, timer refresh,
 * and reporting ad and resource type.
 */
package com.weldano.tad.sdk.view;

import android.view.View;

import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.ResourceType;

public interface RollingView {

	void setDurationOfExposure(final int durationMillisecond);

	void onRollingViewVisibilityChanged(View changedView, int childCount);

	void refreshTimer();

	AdType type();

	ResourceType resourceType();

}
