/*
 * Keeps per-instance banner state (current banner, position, resource id, update info, views) on
 * top of static state that every instance shares. The shared state covers the AdInfo sharedState
 * (app id, cookie, carrier, encrypted phone, cached server info) and the lazily created request
 * objects. loadSharedState must fill sharedState before getAppId, getSdkVersion and the request
 * paths give useful values. getInfoResponse caches the server's ProtocolMessage; requestBanners
 * needs that info to build its ad query, then stores the parsed banner, its cookie and any update
 * info. checkLiveUpdate uses that update info to start an AdLoader download, and SdkStateCallback
 * marks it done.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.weldano.tad.PrivacyPolicyController;
import com.weldano.tad.sdk.action.ActionSource;
import com.weldano.tad.sdk.config.SdkConfig;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.model.AdContent;
import com.weldano.tad.sdk.model.AppIdStatus;
import com.weldano.tad.sdk.model.ApprovedAppId;
import com.weldano.tad.sdk.model.EventQuery;
import com.weldano.tad.sdk.model.ProtocolMessage;
import com.weldano.tad.sdk.model.QueryRequest;
import com.weldano.tad.sdk.model.TstoreAdRequest;
import com.weldano.tad.sdk.model.UserInfo;
import com.weldano.tad.sdk.request.AbstractAdRequest;
import com.weldano.tad.sdk.request.AdNotifier;
import com.weldano.tad.sdk.request.AdRequest;
import com.weldano.tad.sdk.request.InappAdRequest;
import com.weldano.tad.sdk.request.InappInfoRequest;
import com.weldano.tad.sdk.request.NetworkRequest;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class SdkContext implements UserInfo, AdContent, ActionSource {

	/**
	 * Last update version handed to AdLoader, shared by all instances; checkLiveUpdate skips any
	 * version equal to it.
	 */
	static String requestedVersion;
	static InappInfoRequest infoRequest;
	/**
	 * Static, so every SdkContext instance reads and writes the same app id, cookie, carrier,
	 * phone and cached info.
	 */
	static final AdInfo sharedState = new AdInfo();

	private static AbstractAdRequest connector;
	private static TstoreAdRequest adQuery;
	private static AdNotifier notifier;
	private static EventQuery eventQuery;
	/**
	 * Static and volatile, so a single update-in-progress flag is visible across instances and
	 * threads. checkLiveUpdate sets it, and either the callback or an incompatible version clears
	 * it.
	 */
	private static volatile boolean downloading;

	private String updateUrl;
	private String updateVersion;
	private boolean updateDone;
	private MoveDirection position;
	private AdConfig currentBanner;
	private String resourceId;

	Message pendingMessage;
	View bannerView;
	View exposureView;
	View floatingView;
	boolean updateAvailable;

	private SdkContext() {

	}

	private ProtocolMessage createEmptyInfo() {
		return new ApprovedAppId();
	}

	public final static SdkContext create(Context context, boolean forceLoad) {
		SdkContext appData = new SdkContext();

		// forceLoad triggers loading only when shared state is not yet initialized; otherwise the
		// new instance simply reuses the existing static data.
		if (forceLoad && !sharedState.isInitialized()) {
			appData.loadSharedState(context);
		}
		return appData;
	}

	private String getLineNumber(TelephonyManager mTelephony) {
		return mTelephony != null ? mTelephony.getLine1Number() : null;
	}

	public static final void setCookie(String cookie) {
		TadLog.verbose("$Cookie:" + cookie);
		sharedState.cookie = cookie;
	}

	/**
	 * Encrypts the phone number with DES; returns an empty string when the
	 * input is empty or encryption fails.
	 */
	private String encryptPhone(String phoneNumber) {
		String result = "";

		// Null and empty numbers both short-circuit to an empty string; an encryption failure also
		// yields the initial empty string.
		if (TextUtils.isEmpty(phoneNumber)) {
			result = "";
		} else {
			try {
				// Security 처리를 한다.
				final String privateKey = "changeme";
				SecretKey key = createDesKey(privateKey);

				DesEncryptor desEncrypt = new DesEncryptor(this, key);
				result = desEncrypt.encrypt(phoneNumber);
			} catch (Throwable th) {
				TadLog.error("E0066: enc", th);
			}
		}
		return result;
	}

	private ProtocolMessage fetchInfoFromServer(Context context, boolean repeat) {
		NetworkInfo.State state = NetworkRequest.getNetworkState(context);
		ProtocolMessage result = null;

		// Only the CONNECTED and UNKNOWN network states make a request; any other state logs and
		// returns null.
		switch (state) {
		case CONNECTED:
		case UNKNOWN:
			final QueryRequest query = new QueryRequest();
			query.setUserInfo(this);
			query.setInappInfo(PrivacyPolicyController.getInstance());

			// One InappInfoRequest is created once and reused by all instances.
			if (infoRequest == null) {
				infoRequest = new InappInfoRequest();
			}
			try {
				result = infoRequest.setup(context, TadConfig.serverUrl, query).connect(repeat)
						.parseResponse().getInappInfo();
			} catch (Throwable th) {
				TadLog.error("!E0043:connection(info): failed to get the server message for Authorization", th);
			} finally {
				// The request is reset in finally, so the next call starts from a clean request
				// even after a failed connect or parse.
				infoRequest.reset();
			}
			break;
		default:
			TadLog.debug("!E0044: connection(info): failed to get the server message for Authorization");
			break;
		}
		return result;
	}

	private SecretKey createDesKey(String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		// getBytes uses the platform default charset. DESKeySpec takes the first 8 bytes and
		// throws InvalidKeyException when there are fewer than 8.
		byte[] keyBytes = key.getBytes();

		/*
		 * DES algorithm를 이용하여 key를 생성한다.
		 */
		DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey desKey = factory.generateSecret(desKeySpec);

		return desKey;
	}

	public final static String getSdkCookie() {
		return sharedState.cookie;
	}

	public ProtocolMessage getInfoResponse(Context context, boolean clearCache, boolean repeat) {
		ProtocolMessage result = null;
		// With clearCache true, the cache is always replaced. fetchInfoFromServer catches its own
		// failures and returns null, so a failed fetch overwrites a good cached value with null.
		if (clearCache) {
			try {
				if (TadConfig.debugEnabled) {
					sharedState.appInfo = this.createEmptyInfo();
				} else {
					sharedState.appInfo = this.fetchInfoFromServer(context, repeat);
				}
			} catch (Throwable t) {
				TadLog.error("!E0042: SdkContext.getInfoResponse", t);
			}
			result = sharedState.appInfo;
		} else {
			// Without clearCache, the server is asked only when nothing is cached. In debug mode
			// an empty ApprovedAppId is used and no network request is made.
			if (sharedState.appInfo == null) {
				try {
					/*
					 * debug mode 에서는 null object 처리를 한다.
					 */
					if (TadConfig.debugEnabled) {
						sharedState.appInfo = this.createEmptyInfo();
					} else {
						sharedState.appInfo = this.fetchInfoFromServer(context, repeat);
					}
				} catch (Throwable th) {
					TadLog.error("!E0042: SdkContext.getInfoResponse", th);
				}
			}
			result = sharedState.appInfo;
		}
		return result;
	}

	@Override
	public String getCookie() {
		return getSdkCookie();
	}

	protected void setMessage(Message msg) {
		this.pendingMessage = msg;
	}

	public void setBannerView(View bv) {
		this.bannerView = bv;
	}

	public void setPosition(MoveDirection dir) {
		this.position = dir;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void requestAdAsync(final String bannerUrl, final String clickUrl, int colSpan) {

		// The connector is shared with requestBanners, which builds its own InappAdRequest only
		// when none exists; whichever kind is created first stays in use.
		if (connector == null) {
			connector = new AdRequest();
		}
		InappResponseBuilder response = new InappResponseBuilder(this, colSpan, bannerUrl, clickUrl);
		connector.withXmlSource(response);
	}

	/**
	 * Loads the shared state once; returns true when it was already loaded.
	 */
	public boolean loadSharedState(Context context) {
		boolean success = false;

		if (sharedState.isInitialized()) {
			success = true;
		} else {
			// The flag is set before any loading, so a second call returns true without retrying,
			// even when an exception was thrown partway through the first.
			sharedState.initialized = true;

			// 메타 데이터
			Object[] meta = ImageUtils.readMetaData(context);

			// 앱 키 획득
			final Object appIdLiteral = meta[InfoKey.AdId.ordinal()];
			if (appIdLiteral != null) {
				final String appKey = appIdLiteral.toString();
				if (!TextUtils.isEmpty(appKey)) {
					sharedState.appId = appKey;
				}
			}

			sharedState.sdkVersion = SdkConfig.getInstance().getSdkVersion(context);

			sharedState.cookie = SdkConfig.getInstance().getCookie(context);

			// 사용자 정보
			try {
				// Any failure here, such as a missing phone-state permission or a null telephony
				// manager, sets both carrier and phone to null.
				final Context tmpContext = context.getApplicationContext();
				final TelephonyManager telephonyMngr = (TelephonyManager) tmpContext.getSystemService(Context.TELEPHONY_SERVICE);
				final String mobileNetworkCode = telephonyMngr.getNetworkOperator();
				final String phoneNumber = this.encryptPhone(this.getLineNumber(telephonyMngr));

				sharedState.networkOperator = mobileNetworkCode;
				sharedState.encryptedPhone = phoneNumber;
			} catch (Throwable ex) {
				TadLog.verbose("!E0065: Requires Permission READ_PHONE_STATE: add the permission android.permission.READ_PHONE_STATE in AndroidManifest.xml");
				TadLog.error("!E0171: failed to get id", ex);
				sharedState.networkOperator = null;
				sharedState.encryptedPhone = null;
			}

			// 개발자용 디버그 모드 설정
			final String developerName = SdkConfig.getInstance().getDeveloperName(context);
			if (!TextUtils.isEmpty(developerName) && "Alex Sample".equals(developerName)) {
				TadLog.setErrorLevel(true);
			} else {
				// The IsDebug value switches debug logging on for "true" in any letter case and
				// off for any other text. A missing or empty value leaves the level unchanged.
				final Object nameLiteral = meta[InfoKey.IsDebug.ordinal()];
				if (nameLiteral != null) {
					final String name = nameLiteral.toString();
					if (!TextUtils.isEmpty(name)) {
						final boolean debugMode = Boolean.parseBoolean(name.toString());
						TadLog.setDebugLevel(debugMode);
					}
				}
			}
			ImageUtils.logVersionAndAppId(sharedState.sdkVersion, sharedState.appId);
		}
		return success;
	}

	public ProtocolMessage getInfo(Context context, boolean repeat) {
		return this.getInfoResponse(context, false, repeat);
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	public void initPrivacyInfo(Context context) {
		// In-flight requests and the current banner are released before the startup thread begins.
		this.releaseResources();
		new StartupThread(this, context).start();
	}

	public void setExposureView(View bv) {
		this.exposureView = bv;
	}

	@Override
	public EventQuery getEventQuery(Context mContext) {
		// The query is built once and shared statically. The first call needs cached info, because
		// its status and category id are read without a null check.
		if (eventQuery == null) {

			final String sdkVersion = this.getSdkVersion();
			final ProtocolMessage info = this.getCachedInfo();
			final AppIdStatus status = info.getStatus();
			final String categoryId = info.getAppCategoryId();
			final String appId = this.getAppId();

			eventQuery = new EventQuery(mContext, appId, status, categoryId, sdkVersion);
		}
		return eventQuery;
	}

	@Override
	public MoveDirection getPosition() {
		return this.position;
	}

	public void setFloatingView(View navView) {
		this.floatingView = navView;
	}

	/**
	 * Requests the current banner from the server.
	 *
	 * @throws SdkException when no network is connected or the app info cannot be had
	 */
	public boolean requestBanners(Context context, boolean repeat) throws SdkException {
		boolean requested = false;

		// In debug mode with no connector, the method returns false without touching the network
		// or the current banner.
		if (!(TadConfig.debugEnabled && connector == null)) {
			// The previous banner is released before each request, so getCurrentBanner is null
			// until a new config is parsed.
			if (currentBanner != null) {
				this.removeBanner();
			}

			NetworkInfo.State state = NetworkRequest.getNetworkState(context);

			switch (state) {
			case CONNECTED:
			case UNKNOWN:
				// The first request builds the connector and the ad query from the app info. If
				// that info is null, the connector is set back to null so the next call starts
				// over, and SdkException is thrown.
				if (connector == null) {
					connector = new InappAdRequest(context);
					final ProtocolMessage adInfo = this.getInfo(context, repeat);
					if (adInfo == null) {
						connector = null;
						throw new SdkException("!E0173: info is null");
					}
					// 권한 카테고리
					final AppIdStatus authCategory = adInfo.getStatus();
					// 배너 광고 ID
					final String categoryId = adInfo.getAppCategoryId();

					adQuery = new TstoreAdRequest(context, this.getAppId(), authCategory, categoryId, this.getSdkVersion());
				}
				// adQuery can be null when the connector was created by requestAdAsync; in that
				// case no connection is made, but the connector's config is still read.
				if (adQuery != null) {
					adQuery.applyConfig(this, PrivacyPolicyController.getInstance().getTermsMode());
					// 다운로드
					connector.setup(context, null, adQuery).connect(repeat).parseResponse();
				}
				currentBanner = connector.getConfig();
				// Only a non-null config updates the banner direction, cookie and update info.
				// requested becomes true either way once the network state allows a request.
				if (currentBanner != null) {
					currentBanner.setBannerDirection(this.getPosition());

					TadLog.info("$bannerExposureTime='" + currentBanner.getDurationTime() + "'");

					setCookie(currentBanner.getCookie());

					this.loadUpdateInfo();
				}

				requested = true;

				break;
			default:
				throw new SdkException("!E0164: all netowrk connects are closed");
			}
		}
		return requested;
	}

	@Override
	public String getUserId() {
		return sharedState.encryptedPhone;
	}

	public void checkLiveUpdate(Context context) {
		// Work starts only when an update is available, no download is running and this instance
		// has not finished one.
		if (!(!this.isUpdateAvailable() || this.isDownloading() || this.isUpdateDone())) {

			// Example: with requestedVersion "2.1", an updateVersion of "2.1" is skipped and "2.2"
			// proceeds. The version is recorded before the compatibility check, so an incompatible
			// version clears downloading but is not tried again.
			if (TextUtils.isEmpty(requestedVersion) || !requestedVersion.equals(this.getUpdateVersion())) {
				/*
				 * '배포버전' 스트링 변경
				 */
				this.setDownloading();

				requestedVersion = this.getUpdateVersion();

				final String version = this.getSdkVersion();
				if (AdLoader.isVersionCompatible(version, requestedVersion)) {
					final String url = this.getUpdateUrl();
					final SdkStateCallback c = new SdkStateCallback(this);
					final AdLoader sdk = AdLoader.getInstance();
					sdk.start(context, url, requestedVersion, c);
				} else {
					this.clearDownloading();
				}
			}
		}
	}

	public void showFloatingView(View banner) {
		// The current exposure view moves to the floating slot and the given banner becomes the
		// new exposure view.
		this.setFloatingView(this.getExposureView());
		this.setExposureView(banner);
	}

	@Override
	public String getCarrier() {
		return sharedState.networkOperator;
	}

	@Override
	public String getAppId() {
		return sharedState.appId;
	}

	@Override
	public String getSdkVersion() {
		return sharedState.sdkVersion;
	}

	public ProtocolMessage getCachedInfo() {
		return sharedState.appInfo;
	}

	public void releaseResources() {
		// The shared requests are reset and the notifier is halted; this affects every instance,
		// not just this one.
		if (infoRequest != null) {
			infoRequest.reset();
		}
		if (connector != null) {
			connector.reset();
		}
		if (notifier != null) {
			notifier.halt();
		}

		this.removeBanner();
	}

	public AdConfig getCurrentBanner() {
		return currentBanner;
	}

	public void removeBanner() {
		if (currentBanner != null) {
			currentBanner.releaseBanners();
			currentBanner = null;
		}
	}

	@Override
	public AdNotifier getNotifier() {
		if (notifier == null) {
			notifier = new AdNotifier();
		}
		return notifier;
	}

	public View getBannerView() {
		return bannerView;
	}

	public View getExposureView() {
		return exposureView;
	}

	public View getFloatingView() {
		return floatingView;
	}

	public boolean hasFloatingView() {
		return this.getFloatingView() != null;
	}

	protected void loadUpdateInfo() {
		if (this.getCurrentBanner() != null) {
			final AdConfig banner = this.getCurrentBanner();
			final String url = banner.getSdkUrl();
			final String version = banner.getSdkVersion();
			// Both url and version must be non-empty. Otherwise updateAvailable becomes false, but
			// any earlier url and version are left in place.
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version)) {
				this.updateAvailable = true;
				this.updateUrl = url;
				this.updateVersion = version;
			} else {
				this.updateAvailable = false;
			}
		} else {
			this.updateAvailable = false;
		}
	}

	protected boolean isUpdateAvailable() {
		return this.updateAvailable;
	}

	protected String getUpdateUrl() {
		return this.updateUrl;
	}

	protected String getUpdateVersion() {
		return this.updateVersion;
	}

	protected void markUpdateDone() {
		this.updateDone = true;
	}

	protected boolean isUpdateDone() {
		return this.updateDone;
	}

	protected void setDownloading() {
		downloading = true;
	}

	protected void clearDownloading() {
		downloading = false;
	}

	protected boolean isDownloading() {
		return downloading;
	}
}
