/*
 * Shows the web popup and the full-page banner, passing every lifecycle, key and touch callback to
 * one delegate picked in onCreate. A static TicketManager, shared by all instances of this class,
 * gates each PopupType: onCreate takes a ticket, and finish hands it back only if this instance
 * got one. The delegate is either a bundled AdPlayer called directly or an instance of a class
 * loaded from an external APK and called by name through reflection, and apkUsed selects which.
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
import com.weldano.tad.sdk.activity.FullPageActivity;
import com.weldano.tad.sdk.activity.PopupWebviewActivity;
import com.weldano.tad.sdk.config.SdkConfig;
import com.weldano.tad.sdk.config.SdkConfigKey;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class AdPopupView extends Activity {

	/**
	 * True routes callbacks by reflection to apkInstance, with activity left null; false routes
	 * them directly to activity.
	 */
	private boolean apkUsed;
	private AdPlayer activity = null;
	Class apkClass;
	Object apkInstance;

	private AdTicket popupType;
	/**
	 * Static, so all AdPopupView instances in the process share this one counter.
	 */
	private static final TicketManager ticketCounter = new TicketManager();
	/**
	 * True only after takeTicket succeeded; finish checks it so that an instance refused a ticket
	 * releases nothing.
	 */
	private boolean ticketCounted;

	/**
	 * 사용 가능한 APK 가 있으면 APK 의 팝업 Activity 를, 없으면 SDK 내부의 Activity 를 사용한다.
	 */
	private AdPlayer resolveActivity(final AdTicket popup) {

		// Without an info table there is nothing external to load, so the bundled activity is
		// chosen; otherwise shouldUseBundledSdk decides from the reported SdkVersion.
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

	private AdPlayer loadApkActivity(final AdTicket popup, final Hashtable<String, String> adbridgeInfo) {
		final String apkFilePath = adbridgeInfo.get(SdkConfigKey.SdkApkPath.toString());
		// DexClassLoader writes its optimized output under <cacheDir>/<SdkVersion>, and the
		// directory is created here if it is missing.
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

		// Falls back to the bundled activity when the APK file is absent or loading fails; on
		// success it returns null, so onCreate tells the paths apart by apkUsed.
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
			// The lookup needs the exact signature declared on the loaded class itself and does
			// not find inherited methods. Errors, including ones thrown by the invoked method, are
			// logged and give null, which the boolean callbacks treat as false.
			final Method m = this.apkClass.getDeclaredMethod(methodName, argTypes);
			if (m != null) {
				ret = m.invoke(this.apkInstance, argValues);
			}
		} catch (final Throwable e) {
			TadLog.error("!E0022: failed to invoke methods in AdPopupView", e);
		}
		return ret;
	}

	/**
	 * class loader 를 이용해서 팝업 타입에 해당하는 클래스를 로딩하고 Object 를 생성한다.
	 */
	private boolean loadApk(
		final AdTicket popup,
		final String apkPath,
		final String tmpApkPath,
		final Class[] argTypes,
		final Object[] argValues) {

		boolean ret = false;
		// Because the parent is the system class loader and not the app's loader, the class names
		// below are resolved through that parent and the APK rather than the app's bundled
		// classes.
		final DexClassLoader apkClassLoader = new DexClassLoader(
			apkPath,
			tmpApkPath,
			null,
			ClassLoader.getSystemClassLoader());
		String sLoadClass = null;
		// WebPopup and FullPageBanner load classes named like the bundled PopupWebviewActivity and
		// FullPageActivity; any other type returns false before any class is loaded.
		switch (popup) {
		case WebPopup:
			sLoadClass = PopupWebviewActivity.class.getName();
			break;

		case FullPageBanner:
			sLoadClass = FullPageActivity.class.getName();
			break;

		default: {
			TadLog.error(
				"!E0182: not supported",
				new IllegalStateException("initApkReference"));
			return ret;
		}
		}

		try {

			TadLog.info("*new type=\"AdPopupView\" sLoadClass=\"" + sLoadClass + "\"-->");
			TadLog.info("*load classes type=AdPopupView");
			this.apkClass = apkClassLoader.loadClass(sLoadClass);
			// The loaded class must have a public constructor that takes an Activity, and this
			// host activity is passed in.
			this.apkInstance = this.apkClass.getConstructor(argTypes).newInstance(argValues);
			ret = true;
		} catch (final Throwable e) {
			TadLog.error("!E0021: failed to load apk with AdPopupView", e);
		}

		return ret;
	}

	private AdPlayer createLocalActivity(final AdTicket popup) {
		AdPlayer activityImpl = null;

		// An unsupported type only logs and returns null, and onCreate then finishes the activity
		// through its null check instead of throwing.
		switch (popup) {
		case WebPopup:
			activityImpl = new PopupWebviewActivity(this);
			break;

		case FullPageBanner:
			activityImpl = new FullPageActivity(this);
			break;

		default:
			TadLog.error(
				"!E0179: call activity not supported ",
				new IllegalStateException("AdPopupView"));
			break;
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
	public void onConfigurationChanged(final Configuration newConfig) {
		// The delegate sees the new configuration before super runs, as it does for pause, stop
		// and destroy.
		if (this.apkUsed) {
			this.invokeApkMethod(
				"onConfigurationChanged",
				new Class[] {
					Configuration.class
				},
				new Object[] {
					newConfig
				});
		} else {
			if (this.activity != null) {
				this.activity.onConfigurationChanged(newConfig);
			}
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The launching intent must carry extras, and a missing PopupType key reads as 0 through
		// getInt.
		this.popupType = AdTicket.fromValue(getIntent().getExtras().getInt("PopupType"));

		TadLog.info("$Popup Type.View:" + this.popupType);

		final boolean ticketTaken = ticketCounter.takeTicket(this.popupType);
		TadLog.info("*TicketCounter:" + ticketTaken);

		// If the ticket is refused, the activity finishes right away and ticketCounted stays
		// false, so finish releases nothing.
		if (!ticketTaken) {
			this.finish();
		} else {
			this.ticketCounted = ticketTaken;
			this.activity = this.resolveActivity(this.popupType);

			// No delegate exists only when activity is null and apkUsed is false; a null activity
			// with apkUsed true is the APK path.
			if (this.activity == null && this.apkUsed == false) {
				TadLog.info("!E0186: mActivity == null && mIsApkUsed == false");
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
			// A null reflective result, from a failure or a void method, counts as false;
			// super.onKeyDown is never called, so an event the delegate does not handle returns
			// false.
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
		// Resume calls super before the delegate, the reverse of the other forwarded lifecycle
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
		// As with keys, a reflective result that is null or not Boolean.TRUE counts as unhandled.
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
