/*
 * Base class for parsed app-status responses, holding a status, app category id, banner and full
 * resource ids and a private flag. The static parse throws InvalidResponseException for a null
 * message or a null or empty body. Otherwise it passes the body to the subclass's parseBody, which
 * fills the fields through the setters. The no-argument constructor starts with status E and an
 * empty category id, and the resource ids and private flag stay null until parseBody sets them.
 */
package com.weldano.tad.sdk.model;

import android.text.TextUtils;

import com.weldano.tad.sdk.exception.InvalidResponseException;

/**
 * 앱 상태 응답 메시지 모델 클래스.
 * SDK내부에서만 사용.
 */
public abstract class ProtocolMessage {

	AppIdStatus status;
	String appCategoryId;
	String bannerResourceId;
	String fullResourceId;
	String isPrivate;

	public ProtocolMessage() {
		this.setStatus(AppIdStatus.E);
		this.setAppCategoryId("");
	}

	public ProtocolMessage(AppIdStatus status, String appCategoryId) {
		this.setStatus(status);
		this.setAppCategoryId(appCategoryId);
	}

	public static final void parse(ProtocolMessage msg, String body) throws InvalidResponseException {
		if (msg == null || TextUtils.isEmpty(body)) {
			throw new InvalidResponseException("!ctx == null || msg== null || msg.length()<1");
		}

		msg.parseBody(body);
	}

	abstract void parseBody(String raw) throws InvalidResponseException;

	public AppIdStatus getStatus() {
		return status;
	}

	public void setStatus(AppIdStatus status) {
		this.status = status;
	}

	public String getAppCategoryId() {
		return appCategoryId;
	}

	public void setAppCategoryId(String appCategoryId) {
		this.appCategoryId = appCategoryId;
	}

	public String getBannerResourceId() {
		return bannerResourceId;
	}

	public void setBannerResourceId(String bannerResourceId) {
		this.bannerResourceId = bannerResourceId;
	}

	public String getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getFullResourceId() {
		return fullResourceId;
	}

	public void setFullResourceId(String fullResourceId) {
		this.fullResourceId = fullResourceId;
	}

}
