/*
 * Builds the ad request query string from user and consent data. setUserInfo and setInappInfo fill
 * the fields, buildQuery then assembles them into queryString, and getQueryString returns that
 * string, so buildQuery must run after the setters and before the getter.
 */
package com.weldano.tad.sdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.weldano.tad.TermsQueryMode;
import com.weldano.tad.sdk.ImageUtils;
import com.weldano.tad.sdk.TadLog;

/**
 * 광고를 요청하는 Query 데이터
 *
 */
public class QueryRequest implements QueryProvider {

	String appId;

	private String sdkVersion;

	private String carrier;

	private String userId;

	private String policyVer;

	private String procTime;

	private String statusMode;

	String queryString;

	@Override
	public void buildQuery(Context context) {
		StringBuffer buff = new StringBuffer();
		buff.append('?');
		/*
		 * Application ID
		 */
		buff.append("appid").append('=').append(appId);
		buff.append('&');
		// Screen size is sent only when a context is given; h carries the width and v the height
		// in pixels.
		if(context != null){
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			buff.append("h").append('=').append(dm.widthPixels).append('&');
			buff.append("v").append('=').append(dm.heightPixels).append('&');
		}

		/*
		 * SDK 버전
		 */
		buff.append("sdk_ver").append('=').append(sdkVersion);
		// Carrier, user and consent fields are added only when setInappInfo stored a status mode;
		// the consent fields also need a non-blank user ID.
		if(!TextUtils.isEmpty(statusMode)){
			/*
			 * 현재 사용자 통신사
			 */
			buff.append('&');
			if(!ImageUtils.isBlank(carrier)){
				buff.append("carrier").append('=').append(carrier).append('&');
			}

			if(!ImageUtils.isBlank(userId)){
				buff.append("userId").append('=');
				String encodedUserId = "";
				// If encoding fails, the userId parameter is sent with an empty value.
				try{
					encodedUserId = URLEncoder.encode(userId , "utf-8");
				}catch(Throwable ignore){
				}
				buff.append(encodedUserId).append('&');
				/*
				 * 약관버젼
				 */
				buff.append("policyVer").append('=').append(policyVer).append('&');
				/*
				 * 동의작업시각
				 */
				buff.append("procTime").append('=').append(procTime).append('&');
				/*
				 * 약관동의
				 */
				buff.append(statusMode);
			}
		}

		queryString = buff.toString();
	}

	/**
	 * A null info leaves any previously set values in place.
	 */
	public void setUserInfo(UserInfo info) {
		if(info != null){
			appId = info.getAppId();
			sdkVersion = info.getSdkVersion();
			carrier = info.getCarrier();
			userId = info.getUserId();
		}
	}
	/**
	 * 약관 버전, 처리 시각, 동의 상태를 설정한다.
	 */
	public void setInappInfo(InappInfo config) {
		if(config != null && config.getTermsMode() != null){
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			final TermsQueryMode mode = config.getTermsMode();
			
			TadLog.info("[pa-25]SdkContext.InappInfoStmt.mode:" + mode);
			
			// The None modes return before procTime, policyVer and statusMode are touched; modes
			// not listed here, such as DisagreeTerms, keep the current time for procTime.
			switch(mode){
			case NoneNoWriting :
			case None : 
				TadLog.info("[pa-24]SdkContext.InappInfoStmt.mode:" + mode);
				return;
			case AgreeingOnTerms :
			case InquryToWitdrawTerms :
			case InitialiPolicy :
				cal.setTimeInMillis(config.getApprovalTime());
				break;
			}
			procTime = sdFormat.format(cal.getTime());
			policyVer = config.getPolicyVersion();
			// Example: InquryToWitdrawTerms yields status=Y&mode=C; modes with no case here, such
			// as InitialiPolicy, leave statusMode as it was.
			switch(mode){
			case AgreeingOnTerms : statusMode = "status=Y&mode=I";break;
			case DisagreeTerms : statusMode = "status=N&mode=I";break;
			case InquryToWitdrawTerms : statusMode = "status=Y&mode=C";break;
			}
		}
	}

	@Override
	public String getQueryString() {
		return queryString;
	}

}
