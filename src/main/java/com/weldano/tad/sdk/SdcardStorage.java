/*
 * BannerSource of kind Sdcard that resolves its file under the external storage directory.
 */
package com.weldano.tad.sdk;

import android.os.Environment;

import java.io.File;

class SdcardStorage extends BannerSource {
	public SdcardStorage(AdLoader owner, String fileName) {
		super(owner);
		this.owner2 = owner;
		this.fileName = fileName;
	}

	/**
	 * <pre>
	 * sdcard > inappad > fileName
	 * (falls back to the storage root when the folder can't be made)
	 * </pre>
	 */
	@Override
	public String resolvePath() {
		// Uses the inappad folder, creating it if absent. If mkdir fails, the file sits at the
		// storage root, for example <storage>/T_AD_2.31.tad instead of
		// <storage>/inappad/T_AD_2.31.tad. The result is stored with setPath before it is
		// returned.
		StringBuffer buff = new StringBuffer();
		File file = new File(Environment.getExternalStorageDirectory(), "inappad");
		boolean bResult = false;
		if (file.exists()) {
			buff.append(file.getAbsolutePath());
		} else {
			bResult = file.mkdir();
			if (bResult) {
				buff.append(file.getAbsolutePath());
			} else {
				File sdCard = Environment.getExternalStorageDirectory();
				buff.append(sdCard.getAbsolutePath());
			}
		}
		buff.append('/');
		buff.append(fileName);
		this.setPath(buff.toString());
		return getPath();
	}

	@Override
	public SourceKind getType() {
		return SourceKind.Sdcard;
	}

	final AdLoader owner2;
	private String fileName;
}
