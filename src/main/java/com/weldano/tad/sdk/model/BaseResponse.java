/*
 * Holds the result code, version and policy URL shared by response parsers. Subclasses fill these
 * fields through the setters from their own parse method, and parseChecked is the entry point that
 * rejects a missing target or body before delegating to parse.
 */
package com.weldano.tad.sdk.model;

import android.text.TextUtils;

import com.weldano.tad.sdk.ImageUtils;
import com.weldano.tad.sdk.exception.MessageException;

/** 
 * 응답 데이터 파서 클래스
 * 
 *
 */

public abstract class BaseResponse {

	ResultCode result;
	String version;
	String policyUrl;

	
	/**
	 * A null response object and a null or empty body both raise the same MessageException, so
	 * parse never receives an empty body.
	 */
	public static final void parseChecked(BaseResponse returnValue , String body) throws MessageException{
		if(returnValue == null){
			throw new MessageException("!E0145: not required message");
		}else if(TextUtils.isEmpty(body)){
			throw new MessageException("!E0145: not required message");
		}
		returnValue.parse(body);
	}
	
	/**
	 * @return the result code
	 */
	public ResultCode getResult() {
		return result;
	}
	/**
	 * 결과코드를 처리한다.
	 */
	public void setResult(ResultCode result) {
		this.result = result;
	}


	abstract void parse(String body) throws MessageException;
	
	public String getVersion() {
		return version;
	}
	
	/**
	 * A blank code maps to NoRecentVersion; any other text must be an integer, or parseInt throws
	 * NumberFormatException.
	 */
	public void setResultCode(String result){
		if(ImageUtils.isBlank(result)){
			this.result = ResultCode.NoRecentVersion;
		}else{
			this.result = ResultCode.fromCode(Integer.parseInt(result));
		}
	}
	public String getPolicyUrl() {
		return policyUrl;
	}
	
	public void setVersion(String version){
		this.version = version;
	}
	
	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}
	
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("result=").append(getResult()).append("&");
		buff.append("version=").append(getVersion()).append("&");
		buff.append("policyUrl=").append(getPolicyUrl()).append("&");
		return buff.toString();
	}

}
