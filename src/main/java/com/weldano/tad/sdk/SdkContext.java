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

	static String currentUrl;
	static InappInfoRequest serverRequester;
	static final AdInfo sharedState = new AdInfo();

	private static AbstractAdRequest connector;
	private static TstoreAdRequest bannerLoader;
	private static AdNotifier asyncScheduler;
	private static EventQuery sessionCache;
	private static volatile boolean downloading;

	private String bannerUrl;
	private String bannerLink;
	private boolean hidden;
	private MoveDirection position;
	private AdConfig currentBanner;
	private String bannerKey;

	Message pendingMessage;
	View bannerView;
	View exposureView;
	View floatingView;
	boolean bannerVisible;

	private SdkContext() {

	}

	private ProtocolMessage createEmptyInfo() {
		return new ApprovedAppId();
	}

	public final static SdkContext create(Context context, boolean forceLoad) {
		SdkContext appData = new SdkContext();

		if (forceLoad && !sharedState.isInitialized()) {
			appData.hasRequiredPermissions(context);
		}
		/*
		 * end of outer if statement
		 */
		return appData;
	}

	private String getLineNumber(TelephonyManager mTelephony) {
		return mTelephony != null ? mTelephony.getLine1Number() : null;
	}

	public static final void setCookie(String newPassword) {
		TadLog.verbose("$Cookie:" + newPassword);
		sharedState.title = newPassword;
	}

	/**
	 * Encrypts the phone number with DES; returns an empty string when the
	 * input is empty or encryption fails.
	 */
	private String encryptPhone(String phoneNumber) {
		String result = "";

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
		/*
		 * end of if statement
		 */
		return result;
	}

	private ProtocolMessage fetchInfoFromServer(Context context, boolean showBannerUI) {
		NetworkInfo.State state = NetworkRequest.getNetworkState(context);
		ProtocolMessage result = null;

		switch (state) {
		case CONNECTED:
		case UNKNOWN:
			final QueryRequest searchBandBySeatIdQs = new QueryRequest();
			searchBandBySeatIdQs.setUserInfo(this);
			searchBandBySeatIdQs.setInappInfo(PrivacyPolicyController.getInstance());

			if (serverRequester == null) {
				serverRequester = new InappInfoRequest();
			}
			try {
				result = serverRequester.setup(context, TadConfig.serverUrl, searchBandBySeatIdQs).connect(showBannerUI)
						.parseResponse().getInappInfo();
			} catch (Throwable th) {
				TadLog.error("!E0043:connection(info): failed to get the server message for Authorization", th);
			} finally {
				serverRequester.reset();
			}
			/*
			 * end of finally statement
			 */
			break;
		default:
			TadLog.debug("!E0044: connection(info): failed to get the server message for Authorization");
			break;
		}
		/*
		 * end of switch statement
		 */
		return result;
	}

	private SecretKey createDesKey(String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] keyBytes = key.getBytes();

		/*
		 * DES algorithm를 이용하여 key를 생성한다.
		 */
		DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey desKey = factory.generateSecret(desKeySpec);

		return desKey;
	}

	public final static String getCookie2() {
		return sharedState.title;
	}

	public ProtocolMessage getInfoResponse(Context context, boolean clearCache, boolean loadImage) {
		ProtocolMessage result = null;
		if (clearCache) {
			try {
				if (TadConfig.debugEnabled) {
					sharedState.bannerData = this.createEmptyInfo();
				} else {
					sharedState.bannerData = this.fetchInfoFromServer(context, loadImage);
				}
				/*
				 * end of inner if statement
				 */
			} catch (Throwable t) {
				TadLog.error("!E0042: SdkContext.getInfoResponse", t);
			}
			/*
			 * end of try ~ catch statement
			 */
			result = sharedState.bannerData;
		} else {
			if (sharedState.bannerData == null) {
				try {
					/*
					 * debug mode 에서는 null object 처리를 한다.
					 */
					if (TadConfig.debugEnabled) {
						sharedState.bannerData = this.createEmptyInfo();
					} else {
						sharedState.bannerData = this.fetchInfoFromServer(context, loadImage);
					}
					/*
					 * end of inner if statement
					 */
				} catch (Throwable th) {
					TadLog.error("!E0042: SdkContext.getInfoResponse", th);
				}
				/*
				 * end of try ~ catch statement
				 */
			}
			/*
			 * end of middle if statement
			 */
			result = sharedState.bannerData;
		}
		/*
		 * end of outer if statement
		 */
		return result;
	}

	@Override
	public String getCookie() {
		return getCookie2();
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

	public void isNullOrZero(String moviePath) {
		this.bannerKey = moviePath;
	}

	public void requestAdAsync(final String bandEnter, final String bandExit, int adbox) {

		if (connector == null) {
			connector = new AdRequest();
		}
		InappResponseBuilder reg = new InappResponseBuilder(this, adbox, bandEnter, bandExit);
		connector.withXmlSource(reg);
	}

	/**
	 * Loads the shared state once; returns true when it was already loaded.
	 */
	public boolean hasRequiredPermissions(Context context) {
		boolean success = false;

		if (sharedState.isInitialized()) {
			success = true;
		} else {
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

			sharedState.bannerId = SdkConfig.getInstance().getSdkVersion(context);

			sharedState.title = SdkConfig.getInstance().getCookie(context);

			// 사용자 정보
			try {
				final Context tmpContext = context.getApplicationContext();
				final TelephonyManager telephonyMngr = (TelephonyManager) tmpContext.getSystemService(Context.TELEPHONY_SERVICE);
				final String mobileNetworkCode = telephonyMngr.getNetworkOperator();
				final String phoneNumber = this.encryptPhone(this.getLineNumber(telephonyMngr));

				sharedState.imageUrl = mobileNetworkCode;
				sharedState.landingUrl = phoneNumber;
			} catch (Throwable ex) {
				TadLog.verbose("!E0065: Requires Permission READ_PHONE_STATE: add the permission android.permission.READ_PHONE_STATE in AndroidManifest.xml");
				TadLog.error("!E0171: failed to get id", ex);
				sharedState.imageUrl = null;
				sharedState.landingUrl = null;
			}
			/*
			 * end of try ~ catch statement
			 */

			// 개발자용 디버그 모드 설정
			final String developerName = SdkConfig.getInstance().getDeveloperName(context);
			if (!TextUtils.isEmpty(developerName) && "Alex Sample".equals(developerName)) {
				TadLog.setErrorLevel(true);
			} else {
				final Object nameLiteral = meta[InfoKey.IsDebug.ordinal()];
				if (nameLiteral != null) {
					final String name = nameLiteral.toString();
					if (!TextUtils.isEmpty(name)) {
						final boolean debugMode = Boolean.parseBoolean(name.toString());
						TadLog.setDebugLevel(debugMode);
					}
				}
			}
			/*
			 * end of if statement
			 */
			ImageUtils.logVersionAndAppId(sharedState.bannerId, sharedState.appId);
		}
		/*
		 * end of if statement
		 */
		return success;
	}

	public ProtocolMessage getInfo(Context context, boolean bannerRequested) {
		return this.getInfoResponse(context, false, bannerRequested);
	}

	@Override
	public String getResourceId() {
		return bannerKey;
	}

	public void initPrivacyInfo(Context context) {
		this.releaseResources();
		new StartupThread(this, context).start();
	}

	public void setExposureView(View bv) {
		this.exposureView = bv;
	}

	@Override
	public EventQuery getEventQuery(Context mContext) {
		if (sessionCache == null) {

			final String deviceId = this.getSdkVersion();
			final ProtocolMessage info = this.getCachedInfo();
			final AppIdStatus category = info.getStatus();
			final String key = info.getAppCategoryId();
			final String appKey = this.getAppId();

			sessionCache = new EventQuery(mContext, appKey, category, key, deviceId);
		}
		return sessionCache;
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
	public boolean showBanner(Context context, boolean showTestBanner) throws SdkException {
		boolean isTestMode = false;

		if (!(TadConfig.debugEnabled && connector == null)) {
			if (currentBanner != null) {
				this.removeBanner();
			}

			NetworkInfo.State state = NetworkRequest.getNetworkState(context);

			switch (state) {
			case CONNECTED:
			case UNKNOWN:
				if (connector == null) {
					connector = new InappAdRequest(context);
					final ProtocolMessage adInfo = this.getInfo(context, showTestBanner);
					if (adInfo == null) {
						connector = null;
						throw new SdkException("!E0173: info is null");
					}
					// 권한 카테고리
					final AppIdStatus authCategory = adInfo.getStatus();
					// 배너 광고 ID
					final String bannerId = adInfo.getAppCategoryId();

					bannerLoader = new TstoreAdRequest(context, this.getAppId(), authCategory, bannerId, this.getSdkVersion());
				}
				/*
				 * end of outer if statement
				 */
				if (bannerLoader != null) {
					bannerLoader.applyConfig(this, PrivacyPolicyController.getInstance().getTermsMode());
					// 다운로드
					connector.setup(context, null, bannerLoader).connect(showTestBanner).parseResponse();
				}
				/*
				 * end of inner if statement
				 */
				currentBanner = connector.getConfig();
				if (currentBanner != null) {
					currentBanner.setBannerDirection(this.getPosition());

					TadLog.info("$bannerExposureTime='" + currentBanner.getDurationTime() + "'");

					setCookie(currentBanner.getCookie());

					this.updateBannerState();
				}
				/*
				 * end of if statement
				 */

				isTestMode = true;

				break;
			default:
				throw new SdkException("!E0164: all netowrk connects are closed");
			}
		}
		/*
		 * middle if statement
		 */
		return isTestMode;
	}

	@Override
	public String getUserId() {
		return sharedState.landingUrl;
	}

	public void refreshAd(Context b) {
		if (!(!this.isBannerVisible() || this.isDownloading() || this.isStopped())) {

			if (TextUtils.isEmpty(currentUrl) || !currentUrl.equals(this.getBannerLink())) {
				/*
				 * '배포버전' 스트링 변경
				 */
				this.setDownloading();

				currentUrl = this.getBannerLink();

				final String version = this.getSdkVersion();
				if (AdLoader.isVersionCompatible(version, currentUrl)) {
					final String url = this.getBannerUrl2();
					final SdkStateCallback c = new SdkStateCallback(this);
					final AdLoader sdk = AdLoader.getInstance();
					sdk.start(b, url, currentUrl, c);
				} else {
					this.clearDownloading();
				}
			}
			/*
			 * end of inner if statement
			 */
		}
		/*
		 * end of middle if statement
		 */
	}

	public void showFloatingView(View clickUrl) {
		this.setFloatingView(this.getExposureView());
		this.setExposureView(clickUrl);
	}

	@Override
	public String getCarrier() {
		return sharedState.imageUrl;
	}

	@Override
	public String getAppId() {
		return sharedState.appId;
	}

	@Override
	public String getSdkVersion() {
		return sharedState.bannerId;
	}

	public ProtocolMessage getCachedInfo() {
		return sharedState.bannerData;
	}

	public void releaseResources() {
		if (serverRequester != null) {
			serverRequester.reset();
		}
		/*
		 * end of if statement
		 */
		if (connector != null) {
			connector.reset();
		}
		if (asyncScheduler != null) {
			asyncScheduler.halt();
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
		if (asyncScheduler == null) {
			asyncScheduler = new AdNotifier();
		}
		/*
		 * end of if statement
		 */
		return asyncScheduler;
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

	protected void updateBannerState() {
		if (this.getCurrentBanner() != null) {
			final AdConfig banner = this.getCurrentBanner();
			final String url = banner.getSdkUrl();
			final String version = banner.getSdkVersion();
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version)) {
				this.bannerVisible = true;
				this.bannerUrl = url;
				this.bannerLink = version;
			} else {
				this.bannerVisible = false;
			}
		} else {
			this.bannerVisible = false;
		}
	}

	protected boolean isBannerVisible() {
		return this.bannerVisible;
	}

	protected String getBannerUrl2() {
		return this.bannerUrl;
	}

	protected String getBannerLink() {
		return this.bannerLink;
	}

	protected void markStopped() {
		this.hidden = true;
	}

	protected boolean isStopped() {
		return this.hidden;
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
