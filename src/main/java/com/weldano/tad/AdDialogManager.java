package com.weldano.tad;

import android.app.Activity;

/**
 * AdDialogManager is used to show the dialogs of TAd.<br>
 */
public class AdDialogManager {

	/**
	 * Request code.
	 */
	public static final int Tad_REQUEST_CODE = 84017921;

	/**
	 * pop-up dialog.
	 * @param activity Valid activity.
	 * @param type pop-up type.
	 */
	public void show(Activity activity,  DialogType type) {
		
		// Both arguments are required, so type.ordinal() below never runs on null. Only the type's
		// ordinal reaches DynamicAdView.
		if(activity==null || type==null) {
			throw new RuntimeException("not allowed Activity is null");
		}
		
		DynamicAdView core = new DynamicAdView(activity);
		core.startDisplaying(type.ordinal());
	}

}
