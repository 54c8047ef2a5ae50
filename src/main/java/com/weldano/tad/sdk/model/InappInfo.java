package com.weldano.tad.sdk.model;

import com.weldano.tad.TermsQueryMode;

/**
 * Read by QueryRequest.setInappInfo, which ignores the config when getTermsMode is null.
 */
public interface InappInfo {

	TermsQueryMode getTermsMode();
	long getApprovalTime();
	String getPolicyVersion();
	
}
