/*
 * Singleton that decides whether to fetch an SDK package and starts one downloader for it. start
 * reads the version from SdkConfig, requires isVersionCompatible with the requested version,
 * builds the file name and hands a LocalBannerSource to an SdkDownloader kept in worker. While
 * worker is set, further calls do nothing.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.config.SdkConfig;

import java.util.StringTokenizer;

public class AdLoader {

	private static final AdLoader instance = new AdLoader();

	private AdLoader() {
	}

	public static AdLoader getInstance() {
		return instance;
	}

	/**
	 * Builds the package file name; for example, version "2.31" gives "T_AD_2.31.tad".
	 */
	private String getFileName(String version) {
		StringBuffer buff = new StringBuffer();

		buff.append(_BANNER_FILE_PREFIX);
		buff.append(version).append('.').append(_BANNER_FILE_RESOLVED);
		return buff.toString();
	}

	/**
	 * Both strings are split on dots and spaces. They match only when the first tokens are equal
	 * as text and ver2's second token is numerically greater than ver1's, so ("2.30", "2.31") is
	 * true while ("2.31", "2.31") and ("3.1", "2.5") are false. Empty input or fewer than two
	 * tokens gives false, and a non-numeric second token makes parseInt throw
	 * NumberFormatException.
	 */
	public static boolean isVersionCompatible(String ver1, String ver2) {
		boolean bResult = true;

		if (TextUtils.isEmpty(ver1) || TextUtils.isEmpty(ver2)) {
			bResult = false;
		} else {
			StringTokenizer stknv1 = new StringTokenizer(ver1, ". ");
			StringTokenizer stknv2 = new StringTokenizer(ver2, ". ");

			do {

				if (!(stknv1.hasMoreElements() && stknv2.hasMoreElements())) {
					bResult = false;
					break;
				}

				String strSdkMain = stknv1.nextToken();
				String strAdMain = stknv2.nextToken();
				if (TextUtils.isEmpty(strSdkMain) || TextUtils.isEmpty(strAdMain)) {
					bResult = false;
					break;
				}
				if (strSdkMain.equals(strAdMain)) {

					if (!(stknv1.hasMoreElements() && stknv2.hasMoreElements())) {
						bResult = false;
						break;
					}
				} else {
					bResult = false;
					break;
				}

				String strSdkSub = stknv1.nextToken();
				String strAdSub = stknv2.nextToken();
				if (TextUtils.isEmpty(strSdkSub) || TextUtils.isEmpty(strAdSub)) {
					bResult = false;
					break;
				} else {
					int nSdkSub = Integer.parseInt(strSdkSub);
					int nAdSub = Integer.parseInt(strAdSub);
					if (nAdSub > nSdkSub) {
						bResult = true;
					} else {
						bResult = false;
					}
				}
			} while (false);
		}
		return bResult;
	}

	public void start(Context context, String sdkUrl, String sdkVersion, AdListener listener) {
		do {
			if (worker != null) {
				break;
			}
			String adVersion = SdkConfig.getInstance().getSdkVersion(context);

			if (!isVersionCompatible(adVersion, sdkVersion)) {
				break;
			}
			String fileName = getFileName(sdkVersion);
			// the package is loaded as code, so it is kept in the app's own folder, never on the shared sdcard
			BannerSource srcSelected = new LocalBannerSource(this, context, fileName);
			worker = new SdkDownloader(this, context, srcSelected, sdkUrl, sdkVersion, listener);
			worker.start();
		} while (false);
	}

	final static String _BANNER_FILE_PREFIX = "T_AD_";
	final static String _BANNER_FILE_RESOLVED = "tad";
	SdkDownloader worker;

}
