package com.weldano.tad.sdk.model;

import com.weldano.tad.sdk.TadLog;

public enum AppIdStatus {

	/**
	* status Application ID being processed
	*/
	P, 
	
	/**
	* status Application ID waiting for approval
	*/
	R, 
	
	/**
	* status Approved Application ID
	*/
	C, 
	
	/**
	* status Error Application ID
	*/
	E;

	static boolean logPending = true;
	
	/**
	 * Returns true only for R and C; E and every other status return false.
	 */
	public static boolean checkStatus(ProtocolMessage message){
		AppIdStatus status = message.getStatus();
		String text;
		boolean ret = true;
		switch(status){
		case R:
			text = "!Info(R): Your App ID is waiting for approval";
			break;
		case C:
			text = "!Info(C): Your App ID has approved";
			break;
		case E:
			text = "!Info(E:"+message.getAppCategoryId()+"): An error occurred";
			ret = false;
			break;
		default:
			text = "!Info(P): Your App ID is being processed ";
			ret = false;
			break;
		}
		// Only the first call logs, until logPending is set back to true.
		if(logPending){
			TadLog.verbose(text);
			logPending = false;
		}

		return ret;
	}
	
}
