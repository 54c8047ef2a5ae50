/*
 * Sends an event notification to the ad server on a background EventPoster thread. setup passes
 * only an EventQuery on to configure, which builds the target URL and the POST body. connect
 * interrupts any poster still running, starts a new one with these values and then clears them, so
 * each configure is used by one connect. parseResponse returns null.
 */
package com.weldano.tad.sdk.request;

import android.content.Context;

import com.weldano.tad.sdk.action.EventType;
import com.weldano.tad.sdk.model.EventQuery;
import com.weldano.tad.sdk.model.QueryProvider;

public class AdNotifier extends NetworkRequest {

	private String baseUrl, fullUrl;
	private EventType requestType;

	private EventPoster notifier;

	@Override
	public NetworkRequest parseResponse() {
		return null;
	}

	public NetworkRequest configure(Context context, String adUrl, EventQuery eventQuery) {
		eventQuery.buildQuery(context);

		if (adUrl != null) {
			baseUrl = adUrl;
			StringBuffer buff = new StringBuffer();
			String strQ = eventQuery.getQueryString();
			int i = adUrl.indexOf('?');
			if (i > 0) {
				baseUrl = adUrl.substring(0, i);
				buff.append(adUrl.substring(i + 1));
				buff.append('&');
				buff.append(strQ);
			} else {
				buff.append(strQ);
			}
			// Despite its name, fullUrl holds only the POST body. When adUrl is null both fields
			// keep their old values, which are null after a connect, so the poster returns without
			// sending.
			fullUrl = buff.toString();
		}
		requestType = eventQuery.getEventType();
		return this;
	}

	@Override
	public NetworkRequest setup(Context context, String adUrl, QueryProvider queryProvider) {
		if (queryProvider != null && queryProvider instanceof EventQuery)
			return configure(context, adUrl, (EventQuery) queryProvider);
		else
			return this;
	}

	@Override
	public NetworkRequest halt() {
		if (notifier != null && notifier.isAlive())
			try {
				notifier.interrupt();
			} catch (Throwable ignored) {
			}
		return this;
	}

	@Override
	public NetworkRequest connect(boolean sync) {
		if (notifier != null && notifier.isAlive())
			try {
				notifier.interrupt();
			} catch (Throwable ignored) {
			}

		// The poster runs asynchronously whatever sync says.
		notifier = new EventPoster(this, "T Ad Notifier", baseUrl, fullUrl, requestType);
		notifier.start();

		fullUrl = null;
		baseUrl = null;
		requestType = null;

		return this;
	}

}
