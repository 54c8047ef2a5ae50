package com.weldano.tad.sdk.model;

/** 
 * 승인받은 APP ID용 Stub 응답 메시지
 * 
 *
 */
public class ApprovedAppId extends ProtocolMessage{

	/**
	 * Default Constructor 
	 */
	public ApprovedAppId() {
		// Fixed status C and fixed category ID; parseBody ignores any body.
		super(AppIdStatus.C, "1234567890");
	}

	@Override
	public void parseBody(String body) {
		//do nothing
	}

}
