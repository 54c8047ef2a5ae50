/*
 * Supplies an ad request whose XML comes from an XmlSource instead of the network. setup, halt and
 * connect return without doing anything. parseResponse turns the stored XML into an AdConfig,
 * which getConfig returns until reset clears it.
 */
package com.weldano.tad.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.model.AdXmlHandler;
import com.weldano.tad.sdk.model.QueryProvider;

public class AdRequest extends AbstractAdRequest {

	private String adXml;
	private AdConfig adResult;

	@Override
	public AdRequest withXmlSource(XmlSource source) {
		adXml = source.toXml();
		return this;
	}

	@Override
	public AdRequest setup(Context context, String adUrl, QueryProvider query) {
		return this;
	}

	@Override
	public NetworkRequest halt() {
		return this;
	}

	@Override
	public AdRequest connect(boolean sync) {
		return this;
	}

	@Override
	public AdRequest parseResponse() throws SdkException {
		// With no XML, or empty XML, adResult keeps its previous value, which is null after reset.
		if (!TextUtils.isEmpty(adXml)) {
			AdConfig config = new AdConfig();
			AdXmlHandler.getInstance().parse(adXml, config);
			// Assigned only after parse returns, so if parse throws, the earlier result stays.
			adResult = config;
		}

		return this;
	}

	@Override
	public AdConfig getConfig() {
		return adResult;
	}

	@Override
	public void reset() {
		adResult = null;
	}
}
