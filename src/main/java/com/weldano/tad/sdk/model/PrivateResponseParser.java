/*
 * Parses a private-information consent response with an XML pull parser, reading at most one each
 * of result, version and policyUrl into the BaseResponse fields, and requires that a result is
 * present.
 */
package com.weldano.tad.sdk.model;

import android.text.TextUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.weldano.tad.sdk.exception.MessageException;

/** 
 * 개인정보 처리 동의 응답 데이터 파서 클래스
 * 
 */

public class PrivateResponseParser extends BaseResponse {

	@Override
	public void parse(String xml) throws MessageException {
		try {
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		pullFactory.setNamespaceAware(true);
		XmlPullParser parser = pullFactory.newPullParser();
		parser.setInput(new StringReader( xml ));
		
		int eventType = parser.getEventType(); 

		do 
		{
			if ( eventType == XmlPullParser.START_TAG )
			{
				String tagNm = parser.getName();
				if("IFC_PRIVATE_RESPONSE".equals(tagNm)){
					//data root 노드 진입 
				}else if("result".equals(tagNm)){
					// A duplicate is detected by the field already being set, so a second result
					// tag is an error; an earlier empty version or policyUrl does not count as
					// set.
					if(getResult() != null){
						throw new MessageException("!E0147:only one result is allowed ");
					}
					setResultCode(parser.nextText());
				}else if("version".equals(tagNm)){
					if(!TextUtils.isEmpty(getVersion())){
						throw new MessageException("!E0148:only one version is allowed ");
					}
					setVersion(parser.nextText());
				}else if("policyUrl".equals(tagNm)){
					if(!TextUtils.isEmpty(getPolicyUrl())){
						throw new MessageException("!E0149:only one policyUrl is allowed ");
					}
					setPolicyUrl(parser.nextText());
				}else{
					// Any tag other than the root and the three known fields aborts parsing.
					throw new MessageException("!E0152:unknown field '" + tagNm + "' in person record");
				}
			} 
			eventType = parser.next(); 
		} while ( eventType != XmlPullParser.END_DOCUMENT );	
		
		// Reaching the end without a result tag is an error even if version and policyUrl were
		// read.
		if(getResult()==null){
			throw new MessageException("!E0151:only one result is required ");
		}
		} catch (Throwable e) {
			throw new MessageException("!E0154: invalid response message",e);
		}
		
	}

}
