/*
 * Template for renderers: render runs the subclass's checkConditions, then drawBanner, and returns
 * its result.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;

import com.weldano.tad.sdk.SdkContext;

public abstract class BaseRenderer
{

	protected abstract void checkConditions();

	protected abstract boolean drawBanner(Context context, SdkContext sdkContext);

	protected void onInit(Context context)
	{
	}

	public boolean render(Context context, SdkContext sdkContext)
	{
		checkConditions();
		return drawBanner(context, sdkContext);
	}

}
