/*
 * Parses a comma-separated status line into the inherited fields by position: status, app category
 * id, banner resource id, full resource id and private flag, each trimmed. A missing or empty
 * position falls back to status P or to an empty string and is logged, so a short body such as
 * "P,12" sets status P, category "12" and empty strings for the other three. Segments beyond the
 * fifth are ignored.
 */
package com.weldano.tad.sdk.model;

import com.weldano.tad.sdk.StringUtil;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.InvalidResponseException;

/**
 * 광고바 신규광고상태값 응답 처리
 * SDK내부에서만 사용.
 */
public class StatusMessage extends ProtocolMessage {


	public StatusMessage() {
		super();
	}

	public StatusMessage(AppIdStatus status, String appCategoryId) {
		super(status, appCategoryId);
	}

	@Override
	public void parseBody(String body) throws InvalidResponseException{

		// String.split drops trailing empty strings, so "P,12,," gives two segments and the rest
		// fall back to "".
		final String segments[] = body.split(",");

		try {
			/**
			 * 디폴트값 처리
			 */
			if (segments.length > 0) { 
				String statusText = segments[0];
				if (StringUtil.isEmpty(statusText)) {
					setStatus(AppIdStatus.P);
				}else{
					final String statusCode = statusText.trim();
					try {
						// valueOf needs the exact, case-sensitive constant name after trimming;
						// any other code, such as lowercase "p", falls back to status P.
						final AppIdStatus appIdStatus = AppIdStatus.valueOf(statusCode);
						setStatus(appIdStatus);
					} catch (Throwable e) {
						TadLog.error("!E0192:status code(P)", e);
						setStatus(AppIdStatus.P);
						TadLog.info("!E0088: there is no any application status response code in message:" + statusCode);
					}
				}
			}else{
				setStatus(AppIdStatus.P);
				TadLog.info("!E0088: there is no any application status response code in message(P):" + body);
			}
		
			
			if (segments.length > 1) {

				final String appCategoryId = segments[1];
				if (StringUtil.isEmpty(appCategoryId)) {
					setAppCategoryId("");
					TadLog.info("!E0089: there is no app category id:" + appCategoryId);
				} else {
					setAppCategoryId(appCategoryId.trim());
				}
			} else {
				TadLog.info("!E0089: there is no app category id:" + body);
				setAppCategoryId("");
			}
			
			if (segments.length > 2) {
				final String resourceId = segments[2];
				if (StringUtil.isEmpty(resourceId)) {
					TadLog.info("!E0090: there is no banner resource id:"+resourceId);
					setBannerResourceId("");
				} else {
					setBannerResourceId(resourceId.trim());
				}
			} else {
                TadLog.info("!E0090: there is no banner resource id");
				setBannerResourceId("");
			}
			
			if (segments.length> 3) {
				final String fullResourceId = segments[3];
				if (StringUtil.isEmpty(fullResourceId)) {
					setFullResourceId("");
					TadLog.info("!E0091: there is no full resource id:"+fullResourceId);
				} else {
					setFullResourceId(fullResourceId.trim());
				}
			} else {
				TadLog.info("!E0091: there is no full resource id");
				setFullResourceId("");
			}
			
			if (segments.length> 4) {
				final String isPrivate = segments[4];
				if (StringUtil.isEmpty(isPrivate)) {
					setIsPrivate("");
					TadLog.info("!E0144: there is the IsPrivate:"+isPrivate);
				} else {
					setIsPrivate(isPrivate.trim());
				}
			} else {
				TadLog.info("!E0144: there is the IsPrivate.");
				setIsPrivate("");
			}

		} catch (Throwable e) {
            // Anything else thrown while filling the fields is wrapped, together with its cause,
            // in InvalidResponseException.
            throw new InvalidResponseException("!E0092: invalid response message", e);
		}

	}



}
