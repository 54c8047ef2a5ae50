/*
 * Builds the event request query. It adds nothing through the constructor-time hook and appends
 * EventType and LandType, by enum name, after the common fields. applyEventInfo must run before
 * buildQuery, because it supplies the resource id, cookie, user id and carrier as well as both
 * enum values. appendEventFields calls name() on those enums, so both must be set.
 */
package com.weldano.tad.sdk.model;

import android.content.Context;

import com.weldano.tad.sdk.action.ActionType;
import com.weldano.tad.sdk.action.EventType;

/**
 * 이벤트 URL Build
 * SDK내부에서만 사용.
 */
public class EventQuery extends AbstractQuery {

	private ActionType landType;

	private EventType eventType;

	public EventQuery(Context context, String appId, AppIdStatus mode,
					  String appCategoryId, String sdkVersion) {
		super(context, appId, mode, appCategoryId, sdkVersion);
	}

	@Override
	protected void appendExtra(Context context, StringBuffer buffer) {

	}

	public void applyEventInfo(EventInfo eventInfo) {
		setResourceId(eventInfo.getResourceId());
		setCookie(eventInfo.getCookie());
		setUserId(eventInfo.getUserId());
		setCarrier(eventInfo.getCarrier());
		this.landType = eventInfo.getLandType();
		this.eventType = eventInfo.getEventType();
	}

	@Override
	protected void appendEventFields(StringBuffer query) {
		query.append("EventType").append('=')
				.append(eventType.name());
		query.append('&');
		query.append("LandType").append('=')
				.append(landType.name());
		query.append('&');

	}

	public EventType getEventType() {
		return eventType;
	}
}
