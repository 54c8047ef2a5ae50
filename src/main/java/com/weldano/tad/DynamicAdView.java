/*
 * Picks between an ad renderer loaded at run time from a downloaded APK and the bundled
 * AdRenderManager, then forwards view events to whichever one is active. loadRenderer (banner bar)
 * and prepareContext (full page) read the version and APK path from sdkInfo and ask SdkConfig
 * whether to stay on the bundled SDK. If not, and the APK exists, they load the class with
 * AdRenderManager's name from that APK and construct it reflectively; otherwise they build a local
 * AdRenderManager. A non-null renderManager means the local path, while null sends calls through
 * invokeImpl or invokeImplBoolean by method name. A static table counts users per APK path so
 * closeAd can delete an APK that is no longer current once nobody uses it.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.config.SdkConfig;
import com.weldano.tad.sdk.config.SdkConfigKey;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DynamicAdView {
	// Exposed as a plain int so it can be passed where an int dialog id is taken, such as
	// startDisplaying.
	public static final int privacyPolicyOrdinal = DialogType.PrivacyPolicy
			.ordinal();
	private String apkPath;
	// Keyed by SdkConfigKey names as strings: SdkVersion names the cache subdirectory and
	// SdkApkPath the APK file. A null table forces the bundled renderer.
	Hashtable sdkInfo;
	// Class and instance loaded from the APK; invokeImpl and invokeImplBoolean use them only while
	// implLoaded is true.
	Class implClass;
	Object implInstance;
	private boolean contextLoadStarted;
	// Static and shared by every instance: maps an APK path to an Integer count of bar views that
	// loaded from it; loadRenderer raises it and closeAd lowers it.
	private static final Hashtable apkUseCounts = new Hashtable();

	// Set false by loadRenderer and true by prepareContext.
	Boolean popupReady = false;

	Context context = null;
	RelativeLayout container = null;
	AdRenderManager renderManager = null;
	boolean implLoaded = false;
	// loadRenderer obtains a message with what 1 from this handler and hands it to whichever
	// renderer it builds.
	final Handler handler = new PopupMessageHandler(this);
	// Cleared by closeAd; after that the notify methods, setAdVisibility and closeAd do nothing,
	// and the boolean notifies return false.
	boolean enabled = true;

	public DynamicAdView(Context context) {
		this.context = context;
	}

	// The context field stays null with this constructor; the BannerLoadThread receives the
	// container.
	public DynamicAdView(RelativeLayout container) {
		new BannerLoadThread(this, container).start();
	}

	public DynamicAdView() {
	}

	protected final AdView createAdView(Context context) {
		AdView adView = new AdView(context);

		adView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		return adView;
	}

	// Errors are logged rather than thrown, and a missing file is skipped.
	private void deleteApkFile(Context context, String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Throwable t) {
			TadLog.error(
					(new StringBuilder("E0139:")).append(
							"failed to delete apk file:"
									+ t.getLocalizedMessage()).toString(), t);
		}

	}

	// Banner path: any missing data, a bundled-SDK verdict, a missing APK or a failed load leaves
	// isNeedFallback true and builds a local AdRenderManager. The cache directory is the context's
	// cache dir plus the version, for example version 3 gives cache/3.
	void loadRenderer(RelativeLayout container) {
		// Obtained before the branch so both renderer kinds receive the same message.
		Message message = handler.obtainMessage(1);
		boolean isNeedFallback;
		{
			this.popupReady = false;
			this.container = container;

			isNeedFallback = true;
			if (sdkInfo == null) {
				isNeedFallback = true;
			} else {
				SdkConfig sconf = SdkConfig.getInstance();

				if (sconf.shouldUseBundledSdk(
						this.context,
						(String) sdkInfo.get(SdkConfigKey.SdkVersion.toString()))) {
					isNeedFallback = true;
				} else {
					Context context = container.getContext();

					String apkPath = (String) sdkInfo
							.get(SdkConfigKey.SdkApkPath.toString());
					String cachePath = context.getCacheDir().getAbsolutePath()
							+ "/"
							+ (String) sdkInfo.get(SdkConfigKey.SdkVersion
									.toString());
					File cacheDir = new File(cachePath);
					// DexClassLoader writes its optimized output here, so the directory has to
					// exist; mkdirs simply returns false if it already does.
					cacheDir.mkdirs();

					File apkFile = new File(apkPath);

					if (apkFile.exists() == true) {
						isNeedFallback = loadImplFromApk(
								apkPath,
								cachePath,
								new Class[] { RelativeLayout.class,
										Message.class }, new Object[] {
										this.container, message });

						// Only a successful load is counted: a first view stores 1, and a second
						// view on the same path raises it to 2.
						if (!isNeedFallback) {
							this.apkPath = apkPath;

							if (apkUseCounts.containsKey(this.apkPath)) {
								Integer count = (Integer) apkUseCounts
										.get(this.apkPath);
								// Incrementing an Integer makes a new object, so the put below is
								// what stores the new count.
								count++;

								apkUseCounts.put(this.apkPath, count);
							} else {
								apkUseCounts.put(this.apkPath,
										new Integer(1));
							}
						}
					} else {
						isNeedFallback = true;
					}
				}
			}
		}

		// A null renderManager is what routes every later call through reflection.
		if (isNeedFallback) {
			createRenderManager(false, container, message);
			TadLog.info("2.1.default.bar");
		} else {
			this.renderManager = null;
			TadLog.info("2.2.live.bar");
		}
	}

	private void createRenderManager(boolean isTopBanner, RelativeLayout container,
			Message message) {
		// An existing manager is kept, so repeated calls reuse it.
		if (this.renderManager == null) {
			this.renderManager = new AdRenderManager(container, message);
		}
	}

	/**
	 * Loads the renderer class from the cached APK. Returns true if loading
	 * fails.
	 */
	private boolean loadImplFromApk(String apkPath, String cachePath,
			Class[] paramtype, Object[] data) {
		boolean fault = false;

		// When already loaded this returns false without reloading, so the caller treats it as
		// success and keeps the existing instance.
		if (implLoaded == false) {
			String apkClassName = AdRenderManager.class.getName();
			// The parent is the system class loader rather than the app's, so the class name
			// resolves against the APK instead of the app's own AdRenderManager.
			DexClassLoader dexClassLoader = new DexClassLoader(apkPath,
					cachePath, null, ClassLoader.getSystemClassLoader());

			try {
				implClass = dexClassLoader.loadClass(apkClassName);
				// The constructor is chosen by paramtype: (RelativeLayout, Message) for the bar
				// and (Context) for the full page.
				implInstance = implClass.getConstructor(paramtype).newInstance(
						data);
				implLoaded = true;
			} catch (Exception e) {
				fault = true;
				TadLog.error(
						"!E0014: " + "Must reinstall the latest version: "
								+ "SDK stop working; ", e);
				implLoaded = false;
			}
		}
		return fault;
	}

	// Returns true when the call was made and false when nothing is loaded or the call fails; the
	// method's own return value is discarded. Any exception clears implLoaded, so later calls only
	// log and return false.
	boolean invokeImpl(String functionName, Class[] paramTypeArray,
			Object[] paramArray) {
		boolean result = true;

		try {
			if (implLoaded == false) {
				TadLog.info("E0010: "
						+ "Must reinstall the latest version: SDK stop working"
						+ "(" + this + ")" + "- " + functionName);

				result = false;
			} else {
				// getDeclaredMethod finds only methods declared on implClass itself, not inherited
				// ones; setAccessible lets non-public ones be called.
				Method m = implClass.getDeclaredMethod(functionName, paramTypeArray);
				if (null != m) {
					m.setAccessible(true);
					m.invoke(implInstance, paramArray);
				} else {
					result = false;
				}
			}
		} catch (Exception error) {
			TadLog.error("!E0013: " + "Must reinstall the latest version: "
					+ "SDK stop working; ", error);

			implLoaded = false;
			result = false;
		}
		TadLog.info("%invoke." + functionName + ":" + implLoaded);
		return result;
	}

	// Each notify method follows the same rule: the local manager when present, otherwise the
	// loaded class by method name.
	protected void notifyWindowVisibilityChanged(int visibility) {
		if (enabled) {
			if (this.renderManager != null) 
			{
				this.renderManager.onWindowVisibilityChanged(visibility);
			} else 
			{
				invokeImpl("onWindowVisibilityChanged", new Class[] { int.class },
						new Object[] { visibility });
			}
		}
	}

	protected void notifyFocusChanged(boolean isFocused, int direction, Rect r) 
	{
		if (enabled) {
			if (this.renderManager != null) 
			{
				this.renderManager.onFocusChanged(isFocused, direction, r);
			} 
			else 
			{
				invokeImpl("onFocusChanged",
						new Class[] { boolean.class, int.class, Rect.class },
						new Object[] { isFocused, direction, r });
			}
		}
	}

	protected void notifyWindowFocusChanged(boolean isFocused) {
		if (enabled) {
			if (this.renderManager != null) {
				this.renderManager.onWindowFocusChanged(isFocused);
			} else {
				invokeImpl("onWindowFocusChanged",
						new Class[] { boolean.class },
						new Object[] { isFocused });
			}
		}
	}

	protected void notifySizeChanged(int w, int h, int oldw, int oldh)
	{
		if (enabled) 
		{
			if (this.renderManager != null) 
			{
				this.renderManager.onSizeChanged(w, h, oldw, oldh);
			} 
			else 
			{
				// The boxed Integers still match int.class parameters because reflective invoke
				// unboxes them.
				invokeImpl("onSizeChanged", new Class[] { int.class, int.class,
						int.class, int.class },
						new Object[] { Integer.valueOf(w),
								Integer.valueOf(h), Integer.valueOf(oldw),
								Integer.valueOf(oldh) });
			}
		}
	}

	// Returns the renderer's handled flag; when disabled or on a reflective failure it reports
	// false.
	protected boolean notifyKeyDown(int keyCode, KeyEvent event) 
	{	
		if (enabled) 
		{
			if (this.renderManager != null) 
			{
				return this.renderManager.onKeyDown(keyCode, event);
			} else 
			{
				return invokeImplBoolean("onKeyDown",
						new Class[] { int.class, KeyEvent.class },
						new Object[] { Integer.valueOf(keyCode), event });
			}

		} else {
			return false;
		}
	}

	protected boolean notifyKeyUp(int keyCode, KeyEvent event) 
	{
		if (enabled) 
		{
			if (this.renderManager != null) 
			{
				return this.renderManager.onKeyUp(keyCode, event);
			} else 
			{
				return invokeImplBoolean("onKeyUp",
						new Class[] { int.class, KeyEvent.class },
						new Object[] { Integer.valueOf(keyCode), event });
			}

		} else 
		{
			return false;
		}
	}

	protected boolean notifyTouchEvent() 
	{
		if (enabled) 
		{
			if (this.renderManager != null) 
			{
				return this.renderManager.onTouchEvent();
			} else 
			{
				return invokeImplBoolean("onTouchEvent", new Class[] {},
						new Object[] {});
			}
		} else 
		{
			return false;
		}
	}

	// Yields true only when the method returns Boolean true; null, a non-Boolean result, an
	// unloaded class or an exception all give false, and an exception also clears implLoaded.
	private boolean invokeImplBoolean(String functionName,
			Class[] paramTypeArray, Object[] paramArray) 
	{
		try {
			if (implLoaded == false) 
			{
				TadLog.verbose((new StringBuilder("!E0009: ")).append(
						"Must reinstall the latest version: "
								+ "SDK stop working; ").toString());
				return false;
			}

			Method method = implClass.getDeclaredMethod(functionName,
					paramTypeArray);
			if (null != method) 
			{
				method.setAccessible(true);
				boolean result = false;
				Object resultObj = method.invoke(implInstance, paramArray);
				if (resultObj != null) 
				{
					if (resultObj instanceof Boolean) 
					{
						result = ((Boolean) resultObj).booleanValue();
					}
				}
				return result;
			}
		} catch (Exception e) 
		{
			TadLog.error("!E0012: "
					+ "Must reinstall the latest version: "
					+ "SDK stop working; ", e);
			implLoaded = false;
		}

		return false;
	}

	protected void setAdVisibility(int viewStatus) 
	{
		if (enabled) 
		{
			if (this.renderManager != null) 
			{
				this.renderManager.setVisibility(viewStatus);
			} 
			else 
			{
				invokeImpl("setVisibility", new Class[] { int.class },
						new Object[] { viewStatus });
			}
		}

	}

	// Example with two views on one APK: the first close stores 2 down to 1; the second reaches 0,
	// removes the entry and deletes the file if sdkInfo now points at another APK. Setting enabled
	// false makes any later close a no-op.
	protected void closeAd() 
	{
		if (enabled) 
		{
			if (this.renderManager != null) 
			{
				this.renderManager.close();
				this.renderManager = null;
				TadLog.info("%default.close");
			} 
			else 
			{
				invokeImpl("close", new Class[] {}, new Object[] {});

				// only the bar path counts the APK it loaded; the full page keeps no path or container
				if (this.apkPath != null) {
					Integer useCount = (Integer) apkUseCounts
							.get(this.apkPath);
					useCount--;
					if (useCount <= 0) 
					{
						// The container is set only by loadRenderer, which is also the only place
						// apkPath is set.
						Context context = this.container.getContext();

						// delete the APK only if it is no longer the current one
						if (!((String) this.sdkInfo.get(SdkConfigKey.SdkApkPath
								.toString())).equals(this.apkPath)) {
							deleteApkFile(context, this.apkPath);
							TadLog.info("@Hit R");
						}

						apkUseCounts.remove(this.apkPath);
					} else 
					{
						apkUseCounts.put(this.apkPath, useCount);
					}
				}

				// Drops this view's references to the loaded class and instance.
				implClass = null;
				implInstance = null;
				TadLog.info("%invoke.close");
			}
			this.enabled = false;
		}

	}

	// Dialog ids are int values such as privacyPolicyOrdinal.
	public void startDisplaying(int dialogId) {
		new DialogLoadThread(this, dialogId).start();
	}

	public void startLoading(int bannerNo) 
	{
		new FullPageLoadThread(this, bannerNo).start();
	}

	// Starts a full-page load with banner number 2.
	public void load() 
	{
		startLoading(2);
	}

	// Unlike the notify methods, this runs whether or not enabled is set.
	final void requestAd() 
	{
		if (this.renderManager != null)
		{
			TadLog.info("%default." + "requestNew"); 
			this.renderManager.requestNew();
		} 
		else 
		{
			invokeImpl("requestNew", new Class[] {}, new Object[] {});
		}
	}

	// Both paths call the method named renderHouseBandBanner.
	final void renderHouseBanner() 
	{
		if (this.renderManager != null) 
		{
			TadLog.info("%default." + "renderHouseBandBanner");
			this.renderManager.renderHouseBandBanner();
		} 
		else 
		{
			invokeImpl("renderHouseBandBanner", new Class[] {}, new Object[] {});
		}
	}

	// Full-page path, run at most once per instance because of contextLoadStarted. The cache
	// directory comes from the parameter, while shouldUseBundledSdk and the loaded constructor use
	// the context field. A missing APK leaves isNeedFallback true.
	void prepareContext(Context context) {
		boolean isNeedFallback;
		if (!this.contextLoadStarted) {
			this.contextLoadStarted = true;
			this.popupReady = true;

			isNeedFallback = true;
			if (sdkInfo == null) {
				isNeedFallback = true;
			} else {
				SdkConfig sconf = SdkConfig.getInstance();
				if (sconf
						.shouldUseBundledSdk(this.context, (String)sdkInfo.get(SdkConfigKey.SdkVersion.toString()))) {
					isNeedFallback = true;
				} else {

					String apkPath = (String)sdkInfo.get(SdkConfigKey.SdkApkPath.toString());
					String cachePath = context.getCacheDir().getAbsolutePath()
							+ "/"
							+(String) sdkInfo.get(SdkConfigKey.SdkVersion.toString());
					new File(cachePath).mkdirs();

					File apkFile = new File(apkPath);
					if (apkFile.exists() == true) {
						isNeedFallback = loadImplFromApk(apkPath, cachePath,
								new Class[] { Context.class },
								new Object[] { this.context });
					}
				}
			}

			if (isNeedFallback) {
				TadLog.info("2.2.default.full");
				createFullRenderManager(false);
			} else {
				this.renderManager = null;
				TadLog.info("2.2.live.full");
			}
		}
	}

	// Built from the context field, so the Context constructor has to have set it.
	private void createFullRenderManager(boolean hasCoordinates) {
		if (this.renderManager == null) {
			this.renderManager = new AdRenderManager(this.context);
		}
	}

}
