/*
 * Builds the query string for an ad-server request in two stages. The constructor captures the
 * given mode, app id, category and SDK version, plus the device OS release, model and
 * manufacturer, into a fixed parameter prefix that ends with the subclass hook appendExtra.
 * buildQuery copies that prefix and adds the carrier, user id, network type, cookie, resource id
 * and the subclass's event fields, then stores the result for getQueryString. The setters for
 * cookie, resource id, user id and carrier must run before buildQuery for their values to appear.
 * Every pair is written as name=value followed by '&', without URL encoding.
 */
package com.weldano.tad.sdk.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.weldano.tad.sdk.StringUtil;
import com.weldano.tad.sdk.TadLog;

/**
 * 광고를 요청해 오기 위한 parameter를 생성하는 Query Builder
 * SDK내부에서만 사용.
 */
public abstract class AbstractQuery implements QueryProvider {
	/**
	 * 통신사
	 */
	String carrier;
	private String userId;

	/*
	 * subclass 디바이스 정보
	 */
	String sdkVersion;

	String osVersion;

	String deviceName;

	String vendor;

	AppIdStatus mode;

	String appId;


	String appCategoryId;

	String cookie;

	private String resourceId;

	/**
	 * 파라메터 문자열
	 */
	private final StringBuffer params = new StringBuffer();

	/**
	 * HTTP요청을 위해 최종적으로 생성된 쿼리 String.
	 */
	String queryString;

	/**
	 * Constructor Builder
	 *
	 * @param mode
	 * @param appId
	 * @param appCategoryId 광고요청시 필요한 앱의 카테고리 ID
	 * @param sdkVersion
	 */
	public AbstractQuery(Context context, String appId, AppIdStatus mode,
						 String appCategoryId, String sdkVersion) {
		super();

		this.mode = mode;
		this.appId = appId;
		this.appCategoryId = appCategoryId;
		this.sdkVersion = sdkVersion;
		// initDeviceInfo must come before buildParams, because buildParams reads osVersion,
		// deviceName and vendor; in the other order those three would be appended as "null".
		initDeviceInfo(context);
		buildParams(context);

	}

	/**
	 * 디바이스 정보를 추출.
	 */
	private void initDeviceInfo(Context context) {

		this.osVersion = android.os.Build.VERSION.RELEASE;
		this.deviceName = android.os.Build.MODEL;
		this.vendor = android.os.Build.MANUFACTURER;

	}

	/**
	 * Param문자열 생성
	 *
	 * @param context
	 */
	private void buildParams(Context context) {

		/**
		 * MODE
		 */
		this.params.append("MODE").append('=').append(this.mode);
		this.params.append('&');

		// AppID is left out entirely when it is null or empty. AppCategoryID, SDK, DevName and
		// OsVer are always written, and a null value among them appends the text "null", as
		// StringBuffer.append does.
		if (!StringUtil.isEmpty(this.appId)) {

			this.params.append("AppID").append('=')
					.append(orEmpty(this.appId));
			this.params.append('&');
		}
		/**
		 * AppCategoryId
		 */
		this.params.append("AppCategoryID").append('=')
				.append(this.appCategoryId);
		this.params.append('&');
		/**
		 * SDK
		 */
		this.params.append("SDK").append('=')
				.append(this.sdkVersion);
		this.params.append('&');
		this.params.append("DevName").append('=')
				.append(this.deviceName);

		this.params.append('&');

		// Vendor is left out when the manufacturer string is empty.
		if (!TextUtils.isEmpty(this.vendor)) {
			this.params.append("Vendor").append('=')
					.append(orEmpty(this.vendor));
			this.params.append('&');
		}
		this.params.append("OsName").append('=')
				.append("Android");
		this.params.append('&');
		this.params.append("OsVer").append('=')
				.append(this.osVersion);
		this.params.append('&');
		// appendExtra receives the shared prefix buffer right after a trailing '&', so subclass
		// pairs must follow the same name=value& form. It runs inside this superclass constructor,
		// before any subclass field initializers have run.
		appendExtra(context, this.params);
	}

	@Override
	public void buildQuery(Context context) {

		// Working on a copy keeps the constructor-time prefix unchanged, so a repeated buildQuery
		// call rebuilds from the same prefix instead of adding the pairs twice.
		StringBuffer query = new StringBuffer(this.params.toString());
		// Carrier and UserId are written only when they are non-empty at the time of this call.
		if (!StringUtil.isEmpty(carrier)) {
			query.append("Carrier").append('=').append(carrier);
			query.append('&');
		}

		if (!StringUtil.isEmpty(userId)) {
			query.append("UserId").append('=').append(userId);
			query.append('&');

		}

		// A null or empty type name maps to WCDMA, "MOBILE" in any letter case maps to WCDMA, and
		// any other name, such as "WIFI", maps to WIFI. Any exception, for example a
		// SecurityException without the network-state permission or a NullPointerException when no
		// active network is reported, yields an empty Network value instead.
		try {

			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			String type = info.getTypeName();

			String netWorkType = TextUtils.isEmpty(type) ? NetworkType.WCDMA.name()
					: type.equalsIgnoreCase("MOBILE") ? NetworkType.WCDMA.name()
					: NetworkType.WIFI.name();

			query.append("Network").append('=').append(netWorkType);
		} catch (Exception e) {

			TadLog.verbose("!E0064: Missing Permission:" + e.getLocalizedMessage());
			TadLog.error("!E0064: Missing Permission:",e);
			query.append("Network").append('=').append("");
		}
		// The separator is written after both branches, so the Network pair is always followed by
		// '&'.
		query.append('&');

		/**
		 * cookie
		 */
		final String cookie = getCookie();
		// Cookie is read through getCookie and written only when it is non-empty. ResourceId is
		// always written, appearing as "null" if setResourceId was never called.
		if (!StringUtil.isEmpty(cookie)) {

			query.append("Cookie").append('=').append(cookie);
			query.append('&');

		}

		/**
		 * resourceId
		 */
		query.append("ResourceId").append('=').append(getResourceId());
		query.append('&');

		// Subclass event fields come last, after the '&' that closes ResourceId.
		appendEventFields(query);
		queryString = query.toString();
	}

	protected abstract void appendExtra(Context context, StringBuffer buffer);

	protected abstract void appendEventFields(StringBuffer query);

	@Override
	public String getQueryString() {
		return queryString;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getCookie() {
		return cookie;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	/**
	 * Maps both null and "" to "", and returns any other string unchanged.
	 */
	protected String orEmpty(String target) {
		return TextUtils.isEmpty(target) ? "" : target;
	}
}
