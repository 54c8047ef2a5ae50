/*
 * Listener that checkLiveUpdate hands to AdLoader. When the download reports an event, it marks
 * the owning SdkContext's update as done and clears the shared downloading flag.
 */
package com.weldano.tad.sdk;

class SdkStateCallback implements AdListener
{
	final SdkContext owner; 
	
	SdkStateCallback(SdkContext aController)
	{
		super();
		owner = aController;
	}

	@Override
	public void onAdEvent()
	{
		owner.markUpdateDone();
		// 실시간 업데이터 처리가 완료 되었으므로
		owner.clearDownloading();
	}
	
}
