package com.weldano.tad.sdk.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.util.List;

import com.weldano.tad.TermsQueryMode;
import com.weldano.tad.sdk.MoveDirection;

/** 
 * T 스토어 AD Request Query 데이터
 * 
 *
 */

public class TstoreAdRequest extends AbstractQuery {

	MoveDirection adPosition;

	Context context;
	
	public TstoreAdRequest(Context context , String appId , AppIdStatus status, String appCategoryId, String sdkVersion) {
		super(context , appId, status, appCategoryId, sdkVersion);
	}
	

	@Override
	protected void appendExtra(Context context , StringBuffer buff) {
		PackageManager pm = context.getPackageManager();
		String schema = "tstore://";
		Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
		List<ResolveInfo> list = pm.queryIntentActivities(app, 0);
		if(list != null && list.size() > 0){
			buff.append("Tstore").append('=').append("Y");
			buff.append('&');
		}else{
			buff.append("Tstore").append('=').append("N");
			buff.append('&');
		}
		this.context = context;
	}
	
	public void applyConfig(AdContent content , TermsQueryMode mode){
		setResourceId(content.getResourceId());
		setCookie(content.getCookie());
		setCarrier(content.getCarrier());
		//약관 동의 중이거나 철회 문의 시에만 사용자 ID를 보낸다.
		if(mode != null){
			switch(mode){
			case AgreeingOnTerms :
			case InquryToWitdrawTerms :
				setUserId(content.getUserId());
				break;
			default:
				setUserId(null);
				break;
			}
		}
		
		
		adPosition = content.getPosition();
		
	}

	@Override
	protected void appendEventFields(StringBuffer buff) {
		// adPosition comes from applyConfig; as in QueryRequest, h carries the width and v the
		// height.
		buff.append("AdPos").append('=').append(adPosition.name());
		buff.append('&');
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		buff.append("h").append('=').append(dm.widthPixels);
		buff.append('&');
		buff.append("v").append('=').append(dm.heightPixels);
		buff.append('&');
	}
	
}
