package com.weldano.tad.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.weldano.tad.sdk.AdLoader;
import com.weldano.tad.sdk.TadConfig;

import java.util.Hashtable;
import java.util.Map;

/**
 * SDK 설정 저장소: the installed SDK, the cookie, the developer name and the privacy-policy
 * table, kept in the application's shared preferences across runs.
 */
public final class SdkConfig {

	private static final String PREFERENCES = "com.weldano.tad.config";
	private static final String COOKIE = "Cookie";
	private static final String DEVELOPER_NAME = "DeveloperName";

	private static final SdkConfig instance = new SdkConfig();

	private SdkConfig() {
	}

	public static SdkConfig getInstance() {
		return instance;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	/**
	 * @return the version and apk path of the downloaded SDK, or null when none is recorded
	 */
	public Hashtable<String, String> getSdkInfo(Context context) {
		SharedPreferences prefs = getPreferences(context);
		String version = prefs.getString(SdkConfigKey.SdkVersion.toString(), null);
		String path = prefs.getString(SdkConfigKey.SdkApkPath.toString(), null);
		if (version == null || path == null) {
			return null;
		}
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put(SdkConfigKey.SdkVersion.toString(), version);
		info.put(SdkConfigKey.SdkApkPath.toString(), path);
		return info;
	}

	/**
	 * The bundled code is used unless the downloaded version is a newer one of the same major
	 * version.
	 */
	public boolean shouldUseBundledSdk(Context context, String version) {
		return !AdLoader.isVersionCompatible(TadConfig.version, version);
	}

	/**
	 * @return the version of the SDK in use: the downloaded one when it replaces the bundled one,
	 *         otherwise the bundled one
	 */
	public String getSdkVersion(Context context) {
		String version = getPreferences(context).getString(SdkConfigKey.SdkVersion.toString(), null);
		return shouldUseBundledSdk(context, version) ? TadConfig.version : version;
	}

	public void setSdkVersion(Context context, String version) {
		putString(context, SdkConfigKey.SdkVersion.toString(), version);
	}

	public void setInstalledPath(Context context, String path) {
		putString(context, SdkConfigKey.SdkApkPath.toString(), path);
	}

	public String getCookie(Context context) {
		return getPreferences(context).getString(COOKIE, null);
	}

	public String getDeveloperName(Context context) {
		return getPreferences(context).getString(DEVELOPER_NAME, null);
	}

	/**
	 * Saves the current cookie for the next run.
	 */
	public void saveCookie(Context context, String cookie) {
		putString(context, COOKIE, cookie);
	}

	public boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return the stored policy values, or null when nothing is stored
	 */
	public Hashtable<String, String> loadPolicyInfo(Context context) {
		SharedPreferences prefs = getPreferences(context);
		Hashtable<String, String> hash = new Hashtable<String, String>();
		for (PrivacyPolicyKey key : PrivacyPolicyKey.values()) {
			String value = prefs.getString(key.toString(), null);
			if (value != null) {
				hash.put(key.toString(), value);
			}
		}
		return hash.isEmpty() ? null : hash;
	}

	/**
	 * Stores the given values; keys missing from the table keep their stored value.
	 */
	public void savePolicyInfo(Context context, Hashtable<String, String> hash) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (Map.Entry<String, String> entry : hash.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
}
