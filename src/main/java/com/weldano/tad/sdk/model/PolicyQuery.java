/*
 * Builds the policy request query, which starts with '?'. policyVer is always written and userId
 * only when it is non-empty, for example "?policyVer=3&userId=abc". loadParams must run first: it
 * takes the version as given and URL-encodes the user id as UTF-8, leaving the id unset if
 * encoding throws. A null holder leaves the version null, which is written as "null".
 */
package com.weldano.tad.sdk.model;

import android.content.Context;

import com.weldano.tad.sdk.StringUtil;
import com.weldano.tad.sdk.TadLog;

import java.net.URLEncoder;

/**
 * Policy parameter를 생성하는 클래스
 * SDK내부에서만 사용.
 */
public class PolicyQuery implements QueryProvider{

	String policyVersion;
	String userId;
	String queryString;

	@Override
	public void buildQuery(Context context) {

		StringBuffer buffer = new StringBuffer().append('?');
		buffer.append("policyVer").append('=')
				.append(policyVersion);

		if(!StringUtil.isEmpty(userId)){
			buffer.append('&');
			buffer.append("userId").append('=')
					.append(userId);
		}

		queryString = buffer.toString();

	}


	@Override
	public String getQueryString() {
		return this.queryString;
	}

	public void loadParams(PolicyVersionHolder policyVersionHolder, UserInfo userInfo) {

		if (null != policyVersionHolder) {
			policyVersion = policyVersionHolder.getPolicyVersion();
		}
		if (null != userInfo) {
			try {
				userId = URLEncoder.encode(userInfo.getUserId(), "utf-8");
			} catch (Throwable e) {//UnsupportedEncodingException
				TadLog.error("!E0191:enc", e);
			}
		}

	}

}
