package com.weldano.tad.sdk.model;

import com.weldano.tad.TermsQueryMode;

/**
 * Read by QueryRequest.setInappInfo, which ignores the config when getUserId is null.
 */
public interface InappInfo {

	TermsQueryMode getUserId();
	long getAdText();
	String getTarget();
	
}
