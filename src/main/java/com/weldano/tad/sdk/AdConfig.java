package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.view.AnimationType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 광고 서버 응답으로 받은 광고 설정값과 배너 목록을 저장
 */

@SuppressWarnings("unused")
public class AdConfig {

	private String cookie;
	private int durationTime;
	private boolean rollingBanner;
	private String sdkUrl;
	private String sdkVersion;
	private final ArrayList banners;
	private AnimationType rollingAnimationType;
	private int refreshInterval;
	
	public AdConfig() {
		this.rollingAnimationType = AnimationType.SlideInFromRightToLeft;		
        this.banners = new ArrayList(1);
		this.durationTime = 10;
		this.sdkVersion = "1.0";
	}

	public AnimationType getRollingAnimationType() {
		return this.rollingAnimationType;
	}

	public void setRefreshInterval(final int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void loadBanners(final Context context) throws IOException, InterruptedException {

		final Iterator i = this.bannerIterator();
		while (i.hasNext()) {
			final Banner b = (Banner) i.next();
			if (b != null) {
				b.render(context);
			}
		}
	}

	/**
	 * 배너를 추가
	 * 
	 * @param banner 추가할 배너
	 */
	public void addBanner(Banner banner) {
		this.banners.add(banner);
	}

	/**
	 * 배너 광고 애니메이션 방향
	 * 
	 * @param dir 광고 애니메이션 방향
	 */
	public void setBannerDirection(MoveDirection dir) {
		final Iterator i = bannerIterator();
		while (i.hasNext()) {
			final Banner b = (Banner) i.next();
			if (b != null) {
				b.setDirection(dir);
			}
		}
	}

	/**
	 * 배너 애니메이션 타입  설정 - 배너 애니메이션 타입
	 * 
	 * @param type 애니메이션 타입
	 */
	public void setRollingAnimationType(AnimationType type) {
		this.rollingAnimationType = type;
	}

	/**
	 * SDK URL 설정
	 * 
	 * @param sdkUrl 설정할 URL
	 */
	public void setSdkUrl(String sdkUrl) {
		this.sdkUrl = sdkUrl;
	}

	/**
	 * 회전형 광고 설정
	 * 
	 * @param value 회전형 광고 on / off 값
	 */
	public void setRollingBanner(boolean value) {
		this.rollingBanner = value;
	}

	public int getRefreshInterval() {
		return this.refreshInterval;
	}

	/**
	 * 설정되어 있는 배너 묶음에서 하나의 배너를 가져옴
	 * 
	 * @param n 가져올 배너의 인덱스
	 * @return 배너 객체
	 */
	public Banner getBanner(int n) {
		return (Banner) banners.get(n);
	}

	/**
	 * SDK 버전 설정
	 * 
	 * @param version SDK 버전
	 */
	public void setSdkVersion(String version) {
		this.sdkVersion = version;
	}

	/**
	 * SDK URL 가져옴
	 * 
	 * @return SDK URL
	 */
	public String getSdkUrl() {
	  
		return this.sdkUrl;
	}

	/**
	 * 지속 시간 설정
	 * 
	 * @param time 지속 시간
	 */
	public void setDurationTime(int time) {
		this.durationTime = time;
	}

	/**
	 * 쿠키 설정
	 * 
	 * @param cookie 쿠키
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * 설정된 SDK 버전 가져옴
	 * 
	 * @return SDK 버전
	 */
	public String getSdkVersion() {
		return this.sdkVersion;
	}

	/**
	 * 설정되어 있는 배너묶음에 들어있는 배너 개수 가져옴
	 * 
	 * @return 배너 개수
	 */
	public int getBannerCount() {
		return banners.size();
	}

	/**
	 * 설정되어 있는 배너 묶음의 반복자를 가져옴
	 * 
	 * @return Iterator
	 */
	public Iterator bannerIterator() {
		return banners.iterator();
	}

	/**
	 * 설정된 쿠키 가져옴
	 * 
	 * @return 쿠키
	 */
	public String getCookie() {
		return cookie;
	}

	/**
	 * 지속 시간 가져옴
	 * 
	 * @return 지속 시간
	 */
	public int getDurationTime() {
		return this.durationTime;
	}

	/**
	 * 각 배너들을 순회하며 release 를 호출하여 배너가 갖고 있는 bitmap 을 해제시켜줌
	 */
	public void releaseBanners() {
		final Iterator i = bannerIterator();
		while (i.hasNext()) {
			final Banner b = (Banner) i.next();
			if (b != null) {
				b.release();
			}
		}
	}

	/**
	 * AdConfig 내용을 스트링 버퍼에 써서 문자열로 리턴
	 * 
	 * @return AdConfig 내용을 담고 있는 문자열
	 */
	@Override
	public String toString() {
		final StringBuffer buf = new StringBuffer();
		buf.append("mCookie:").append(cookie).append('\n');
		buf.append("mDurationTime:").append(durationTime).append('\n');
		buf.append("mIsRollingBanner:").append("").append(rollingBanner).append('\n');
		buf.append("mRollingAnimationType:").append(rollingAnimationType).append('\n');
		buf.append("mSdkUrl:").append(sdkUrl).append('\n');
		buf.append("mSdkVersion:").append(sdkVersion).append('\n');

		buf.append("banners:").append(banners.size()).append('\n');
		for (Iterator i = banners.iterator(); i.hasNext(); /**/) {
			buf.append(((Banner) i.next()).toString()).append('\n');
		}

		return buf.toString();
	}
}
