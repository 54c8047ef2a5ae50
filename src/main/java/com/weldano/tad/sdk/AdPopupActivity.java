/*
 * Shows the privacy policy popup and forwards its lifecycle, key and touch callbacks to a delegate
 * chosen in onCreate. onCreate reads the PopupType extra and asks a static TicketManager, shared
 * by every instance of this class, for a ticket; if it is refused, the activity finishes at once.
 * Otherwise apkUsed, set while the delegate is resolved, decides the path of every later callback:
 * reflection on apkInstance or direct calls on activity. finish releases the ticket only when this
 * instance took one.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.AdPlayer;
import com.weldano.tad.sdk.activity.AdTicket;
import com.weldano.tad.sdk.activity.PrivacyDialogActivity;
import com.weldano.tad.sdk.config.SdkConfig;
import com.weldano.tad.sdk.config.SdkConfigKey;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * 팝업용 Activity. <br/>
 * 사용 가능한 APK 가 있으면 타입별 팝업 Activity 의 DexClass 를 로딩하고 Object 를 생성해 Invoke 하고,
 * 없으면 SDK 내부의 해당 Activity 를 사용한다.
 */
public class AdPopupActivity extends Activity {

	/**
	 * When true, apkInstance is the delegate and activity is null; when false, activity is the
	 * delegate if it is not null.
	 */
	private boolean apkUsed;
	private AdPlayer activity = null;
	Class apkClass;
	Object apkInstance;

	private AdTicket popupType;

	/**
	 * Static, so every AdPopupActivity instance in the process uses this one counter.
	 */
	private static final TicketManager ticketCounter = new TicketManager();
	/**
	 * Set only after takeTicket succeeds, so finish on a refused instance does not release a
	 * ticket it never took.
	 */
	private boolean ticketCounted;

	private AdPlayer resolveActivity(final AdTicket popup) {
		// A null info table means there is no external SDK to consider, so the bundled activity is
		// used; otherwise shouldUseBundledSdk decides from the reported SdkVersion.
		final Hashtable<String, String> adbridgeInfo = SdkConfig.getInstance().getSdkInfo(this);

		boolean useInternalSDK = true;

		if (adbridgeInfo != null) {
			useInternalSDK = SdkConfig.getInstance().shouldUseBundledSdk(
				this,
				adbridgeInfo.get(SdkConfigKey.SdkVersion.toString()));
		}

		if (useInternalSDK) {
			return this.createLocalActivity(popup);
		} else {
			return this.loadApkActivity(popup, adbridgeInfo);
		}
	}

	/**
	 * APK 에서 팝업 클래스를 로딩하고, 실패하면 SDK 내부의 Activity 를 사용한다.
	 */
	private AdPlayer loadApkActivity(final AdTicket popup, final Hashtable<String, String> adbridgeInfo) {
		final String apkFilePath = adbridgeInfo.get(SdkConfigKey.SdkApkPath.toString());
		// The optimized-dex directory given to DexClassLoader is <cacheDir>/<SdkVersion>, created
		// here if absent, so each reported version gets its own directory.
		String tmpApkPath = this.getCacheDir().getAbsolutePath();
		tmpApkPath += "/";
		tmpApkPath += adbridgeInfo.get(SdkConfigKey.SdkVersion.toString());

		final File tmpApk = new File(tmpApkPath);
		if (!tmpApk.exists()) {
			tmpApk.mkdirs();
			TadLog.info("tmpApkPathNew:" + tmpApkPath);
		}

		final File cacheApk = new File(apkFilePath);
		if (cacheApk.exists()) {
			final boolean loaded = this.loadApk(
				popup,
				apkFilePath,
				tmpApkPath,
				new Class[] {
					Activity.class
				},
				new Object[] {
					this
				});
			if (loaded) {
				this.apkUsed = true;
			}
		}

		// A missing APK file or a failed load falls back to the bundled activity; after a
		// successful load null is returned, and callers must check apkUsed to tell the cases
		// apart.
		if (apkUsed == false) {
			return this.createLocalActivity(popup);
		} else {
			return null;
		}
	}

	private Object invokeApkMethod(
		final String methodName,
		final Class[] argTypes,
		final Object[] argValues) {
		Object ret = null;
		try {
			TadLog.info("*invoke the method:" + methodName);
			// getDeclaredMethod finds only methods declared on the loaded class itself with
			// exactly these parameter types, not inherited ones. Any failure, including an
			// exception thrown inside the invoked method, is logged and gives null.
			final Method m = apkClass.getDeclaredMethod(methodName, argTypes);
			if (m != null) {
				ret = m.invoke(apkInstance, argValues);
			}
		} catch (final Throwable e) {
			TadLog.error("!E0187: failed to invoke methods in AdPopupActivity", e);
		}
		return ret;
	}

	/**
	 * APK 에서 팝업 타입에 해당하는 클래스를 로딩하고 인스턴스를 생성한다.
	 */
	private boolean loadApk(
		final AdTicket popup,
		final String apkPath,
		final String tmpApkPath,
		final Class[] argTypes,
		final Object[] argValues) {

		boolean ret = false;
		// The parent is the system class loader rather than this app's loader, so the bundled
		// PrivacyDialogActivity's class name is resolved through that parent and the APK, not
		// through the app's own classes.
		final DexClassLoader apkClassLoader = new DexClassLoader(
			apkPath,
			tmpApkPath,
			null,
			ClassLoader.getSystemClassLoader());
		String sLoadClass = null;
		// Only PrivacyPolicyDialog maps to a class; any other type logs and returns false before
		// any class is loaded.
		switch (popup) {
		case PrivacyPolicyDialog: {
			sLoadClass = PrivacyDialogActivity.class.getName();
			break;
		}

		default: {
			TadLog.error(
				"!E0183: not supported",
				new IllegalStateException("initApkReference"));
			return ret;
		}
		}

		try {
			TadLog.info("*new type=\"AdPopupActivity\" sLoadClass=\"" + sLoadClass + "\"-->");

			TadLog.info("*load classes type=AdPopupActivity");
			this.apkClass = apkClassLoader.loadClass(sLoadClass);
			// The loaded class must have a public constructor that takes an Activity, and this
			// host activity is passed to it.
			this.apkInstance = this.apkClass.getConstructor(argTypes).newInstance(argValues);
			ret = true;
		} catch (final Throwable e) {
			TadLog.error("!E0184: failed to load apk with AdPopupActivity", e);
		}

		return ret;
	}

	/**
	 * SDK 내부의 팝업 Activity 를 생성한다.
	 */
	private AdPlayer createLocalActivity(final AdTicket popup) {
		AdPlayer activityImpl = null;

		// An unsupported type throws here instead of returning null, so the exception propagates
		// out of onCreate.
		switch (popup) {
		case PrivacyPolicyDialog:
			activityImpl = new PrivacyDialogActivity(this);
			break;

		default:
			throw new RuntimeException("!E0181:call activity not supported");
		}
		return activityImpl;
	}

	@Override
	public void finish() {
		if (this.ticketCounted) {
			ticketCounter.releaseTicket(this.popupType);
		}
		super.finish();
	}

	@Override
	public void onConfigurationChanged(final Configuration currentConfig) {
		// The delegate is told before super runs, the same order used for pause, stop and destroy.
		if (this.apkUsed) {
			this.invokeApkMethod(
				"onConfigurationChanged",
				new Class[] {
					Configuration.class
				},
				new Object[] {
					currentConfig
				});
		} else {
			if (this.activity != null) {
				this.activity.onConfigurationChanged(currentConfig);
			}
		}

		super.onConfigurationChanged(currentConfig);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() must not be null, and a missing PopupType key reads as 0 through getInt.
		this.popupType = AdTicket.fromValue(getIntent().getExtras().getInt("PopupType"));

		TadLog.info("$Popup Type.Activity:" + this.popupType);

		final boolean ticketTaken = ticketCounter.takeTicket(this.popupType);
		TadLog.info("*TicketCounter:" + ticketTaken);

		// A refused ticket finishes the activity at once and leaves ticketCounted false, so finish
		// releases nothing.
		if (!ticketTaken) {
			this.finish();
		} else {
			this.ticketCounted = ticketTaken;
			this.activity = resolveActivity(this.popupType);

			// A null activity with apkUsed false means no delegate exists; a null activity with
			// apkUsed true is the APK path.
			if ((this.activity == null) && (this.apkUsed == false)) {
				TadLog.info("!E0185: mActivity == null && mIsApkUsed == false");
				this.finish();
			} else {
				if (this.apkUsed) {
					this.invokeApkMethod(
						"onCreate",
						new Class[] {
							Bundle.class
						},
						new Object[] {
							savedInstanceState
						});
				} else {
					this.activity.onCreate(savedInstanceState);
				}
			}
		}
	}

	@Override
	public void onDestroy() {

		if (this.apkUsed) {
			this.invokeApkMethod("onDestroy", new Class[] {}, new Object[] {});
		} else {
			if (this.activity != null) {
				this.activity.onDestroy();
			}
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = false;
		if (this.apkUsed) {
			// Boolean.TRUE.equals turns a null reflective result, from a failure or a void method,
			// into false; super.onKeyDown is not called, so the delegate alone decides the result.
			ret = Boolean.TRUE.equals(this.invokeApkMethod(
				"onKeyDown",
				new Class[] {
					int.class,
					KeyEvent.class
				},
				new Object[] {
					Integer.valueOf(keyCode),
					event
				}));
		} else {
			if (this.activity != null) {
				ret = this.activity.onKeyDown(keyCode, event);
			}
		}

		return ret;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean ret = false;
		if (this.apkUsed) {
			ret = Boolean.TRUE.equals(this.invokeApkMethod(
				"onKeyUp",
				new Class[] {
					int.class,
					KeyEvent.class
				},
				new Object[] {
					Integer.valueOf(keyCode),
					event
				}));
		} else {
			if (this.activity != null) {
				ret = this.activity.onKeyUp(keyCode, event);
			}
		}

		return ret;
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		if (this.apkUsed) {
			this.invokeApkMethod("onPause", new Class[] {}, new Object[] {});
		} else {
			if (this.activity != null) {
				this.activity.onPause();
			}
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Here super runs first and the delegate second, the reverse of the other forwarded
		// callbacks.
		super.onResume();
		if (this.apkUsed) {
			this.invokeApkMethod("onResume", new Class[] {}, new Object[] {});
		} else {
			if (this.activity != null) {
				this.activity.onResume();
			}
		}
	}

	@Override
	public void onStop() {
		if (this.apkUsed) {
			this.invokeApkMethod("onStop", new Class[] {}, new Object[] {});
		} else {
			if (this.activity != null) {
				this.activity.onStop();
			}
		}

		super.onStop();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean ret = false;
		if (this.apkUsed) {
			ret = Boolean.TRUE.equals(this.invokeApkMethod(
				"onTouchEvent",
				new Class[] {
					MotionEvent.class
				},
				new Object[] {
					event
				}));
		} else {
			if (this.activity != null) {
				ret = this.activity.onTouchEvent(event);
			}
		}

		return ret;
	}
}
