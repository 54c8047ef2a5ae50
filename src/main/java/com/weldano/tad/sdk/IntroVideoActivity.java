/*
 * An Activity that forwards its lifecycle, key and touch callbacks to an ad player chosen in
 * onCreate. It reads SDK info from SdkConfig. If that info is absent, or shouldUseBundledSdk
 * accepts the reported version, it builds the bundled AdVideoPlayerActivity. Otherwise it loads a
 * class of the same name from the apk path named in the info through a DexClassLoader, constructs
 * it with this activity and drives it by reflection. remoteLoaded decides the path for every
 * callback: when it is true, delegate is null and calls go through invokeRemote; when it is false,
 * delegate holds the local player. Reflection failures are logged and give a null result, which
 * the boolean handlers report as false.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.AdPlayer;
import com.weldano.tad.sdk.activity.AdVideoPlayerActivity;
import com.weldano.tad.sdk.config.SdkConfig;
import com.weldano.tad.sdk.config.SdkConfigKey;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class IntroVideoActivity extends Activity {
	/**
	 * pluginClass is set as soon as the class loads, even if construction then fails;
	 * pluginInstance is set only on success.
	 */
	Class pluginClass;
	Object pluginInstance;
	private AdPlayer delegate = null;
	/**
	 * Set only in createRemoteDelegate, and only after loadRemoteClasses succeeds; every callback
	 * below branches on it.
	 */
	private boolean remoteLoaded;

	private AdPlayer createDelegate() {
		Hashtable metaConf = SdkConfig.getInstance().getSdkInfo(this);

		// A null SDK info table always leads to the bundled player; otherwise the reported SDK
		// version is passed to shouldUseBundledSdk.
		boolean localSdk = metaConf == null ? true : SdkConfig.getInstance().shouldUseBundledSdk(this, (String) metaConf.get(SdkConfigKey.SdkVersion.toString()));

		if (localSdk)
			return createLocalDelegate();
		else
			return createRemoteDelegate(metaConf);
	}

	/**
	 * Loads the player from the downloaded SDK apk; falls back to the bundled
	 * player when it cannot be loaded.
	 * 
	 * @param metaConf
	 * @return the local player, or null when the remote one is used
	 */
	private AdPlayer createRemoteDelegate(Hashtable metaConf) {
		String apkPath = (String) metaConf.get(SdkConfigKey.SdkApkPath.toString());
		// The optimized-dex directory lives in the cache directory under the SDK version string,
		// so each version gets its own folder, created here if missing.
		String tmpApkPathNew = getCacheDir().getAbsolutePath() + "/" + (String) metaConf.get(SdkConfigKey.SdkVersion.toString());

		File f = new File(tmpApkPathNew);

		if (!f.exists()) {
			f.mkdirs();

			TadLog.info("tmpApkPathNew:" + tmpApkPathNew);
		}

		// If the apk file is missing, or its class cannot be loaded and constructed, remoteLoaded
		// stays false and the bundled player is used.
		if (new File(apkPath).exists()) {
			if (loadRemoteClasses(apkPath, tmpApkPathNew, new Class[] { Activity.class }, new Object[] { this }))
				remoteLoaded = true;
		}

		if (!remoteLoaded)
			return createLocalDelegate();

		// Returning null is consistent because every callback checks remoteLoaded before touching
		// delegate.
		return null;
	}

	/**
	 * getDeclaredMethod finds only methods declared on the plugin class itself, not inherited
	 * ones. The five listed exceptions are logged and turn into a null result; any other runtime
	 * exception propagates to the caller.
	 */
	private Object invokeRemote(String methodName, Class[] classes, Object[] objs) {
		Object retObj = null;

		try {
			Method method = pluginClass.getDeclaredMethod(methodName, classes);

			if (method != null) {
				retObj = method.invoke(pluginInstance, objs);
			}
		} catch (SecurityException e) {
			TadLog.error(e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			TadLog.error(e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			TadLog.error(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			TadLog.error(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			TadLog.error(e.getMessage(), e);
		}

		return retObj;
	}

	private boolean loadRemoteClasses(String apkPath, String tmpApkPath, Class[] classes, Object[] objs) {
		boolean result = false;
		// The name comes from the bundled player, so the apk must contain a class with the same
		// fully qualified name and a public constructor taking an Activity.
		String pluginClassName = AdVideoPlayerActivity.class.getName();
		// The parent is the system class loader, not this app's loader, so any class the apk
		// itself provides resolves from the apk. A plugin loaded that way is a distinct type from
		// the app's copy, and it is therefore called by reflection instead of being cast.
		ClassLoader mainLoader = ClassLoader.getSystemClassLoader();
		ClassLoader classLoader = new DexClassLoader(apkPath, tmpApkPath, null, mainLoader);

		try {
			Class clazz;

			TadLog.info("*load set of classes");

			clazz = classLoader.loadClass(pluginClassName);
			pluginClass = clazz;
			// Activity is a framework class, so the constructor lookup matches the same type in
			// both loaders.
			pluginInstance = clazz.getConstructor(classes).newInstance(objs);

			result = true;
		} catch (Throwable t) {
			TadLog.error("!E0121: failed to load classes: " + t.getMessage(), t);
		}

		return result;
	}

	private AdPlayer createLocalDelegate() {
		return new AdVideoPlayerActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs before the delegate is chosen, so the player is built against an
		// activity that has already been created.
		super.onCreate(savedInstanceState);

		delegate = createDelegate();

		if (remoteLoaded) {
			Class[] parameters = new Class[] { Bundle.class };
			Object[] objs = new Object[] { savedInstanceState };

			invokeRemote("onCreate", parameters, objs);
		} else
			delegate.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (remoteLoaded) {
			invokeRemote("onDestroy", new Class[] {}, new Object[] {});
		} else
			delegate.onDestroy();

		// Teardown callbacks forward to the player before calling super, while onResume calls
		// super first.
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (remoteLoaded) {
			Class[] parameters = new Class[] { int.class, KeyEvent.class };
			Object[] objs = new Object[] { keyCode, event };
			// Boolean.TRUE.equals turns a null result from a failed reflective call into false.
			return Boolean.TRUE.equals(invokeRemote("onKeyDown", parameters, objs));
		} else
			return delegate.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (remoteLoaded) {
			Class[] parameters = new Class[] { int.class, KeyEvent.class };
			Object[] objs = new Object[] { keyCode, event };
			return Boolean.TRUE.equals(invokeRemote("onKeyUp", parameters, objs));
		} else
			return delegate.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		if (remoteLoaded) {
			invokeRemote("onPause", new Class[] {}, new Object[] {});
		} else
			delegate.onPause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (remoteLoaded) {
			invokeRemote("onResume", new Class[] {}, new Object[] {});
		} else
			delegate.onResume();
	}

	@Override
	protected void onStop() {
		if (remoteLoaded) {
			invokeRemote("onStop", new Class[] {}, new Object[] {});
		} else
			delegate.onStop();

		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (remoteLoaded) {
			Class[] parameters = new Class[] { MotionEvent.class };
			Object[] objs = new Object[] { event };
			return Boolean.TRUE.equals(invokeRemote("onTouchEvent", parameters, objs));
		} else
			return delegate.onTouchEvent(event);
	}
}
