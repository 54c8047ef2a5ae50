/*
 * Decides whether the privacy-policy consent popup must be shown, using a stored approval date, a
 * stored last-popup date and the version and URL kept in policyInfo. initData loads these once
 * from SdkConfig; runDecision and handlePolicyResponse, which falls back to checkApprovalState,
 * turn them into a TermsQueryMode state plus the popupRequered and stopped flags; syncPolicyInfo
 * then writes the result back once. Dates are strings of epoch milliseconds, and a last-popup date
 * at or above 253402272000184 is treated as a permanent withdrawal that stops further decisions.
 */
package com.weldano.tad;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.config.PrivacyPolicyKey;
import com.weldano.tad.sdk.config.SdkConfig;
import com.weldano.tad.sdk.model.BaseResponse;
import com.weldano.tad.sdk.model.PrivateResponseParser;
import com.weldano.tad.sdk.model.ResultCode;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

class PrivacyPolicyManager {

	// changed flag.
	boolean popupRequered;
	
	// aspects for state and inquiry about policy.
	private TermsQueryMode state;
	/**
	 * Receives the version and URL loaded by initData and those copied from a RecentVersion
	 * response; syncPolicyInfo persists both.
	 */
	private final BaseResponse policyInfo;
	
	// lock flag
	boolean stopped;
	
	// policy info.
	private String lastPopupDate;
	/**
	 * Empty or null means the user has not approved; most branches test emptiness rather than the
	 * value.
	 */
	private String approvalDate;

	// flags.
	private boolean decisionApplied;
	/**
	 * Set before loading, so initData reads storage at most once even when the first attempt
	 * returned false.
	 */
	private boolean dataLoaded;
	boolean decided;
	boolean infoSynced;


	PrivacyPolicyManager() {
		stopped = false;
		infoSynced = dataLoaded = decided = false;
		policyInfo = new PrivateResponseParser();
	}


	private boolean isDateInFuture(long dateFuture) {
		// The difference is converted to days only for its sign: a date 12 hours ahead gives 0.5
		// and returns true, one 12 hours past gives -0.5 and returns false, and exactly now also
		// counts as future.
		float diff = (dateFuture - new GregorianCalendar().getTimeInMillis()) / (float) (1000 * 3600 * 24);
		if (diff >= 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(dateFuture);
			return true;
		} else {
			return false;
		}
	}

	void setState(TermsQueryMode state) {
		this.state = state;
	}

	/**
	 * Always returns false; it only picks None for never-approved users and InquryToWitdrawTerms
	 * for approved ones.
	 */
	private boolean handleUnapproved() {
		if (TextUtils.isEmpty(getApprovalDate())) {
			setState(TermsQueryMode.None);
		} else {
			setState(TermsQueryMode.InquryToWitdrawTerms);
		}
		return false;
	}

	private void applyPolicyInfo(BaseResponse response) {
		// Marks the decision as applied before any branch runs, so every RecentVersion response
		// sets it.
		setDecisionApplied(true);
		TadLog.info("[pa-10]");
		policyInfo.setPolicyUrl(response.getPolicyUrl());
		policyInfo.setResult(response.getResult());
		policyInfo.setVersion(response.getVersion());

		// 1. if user never has been approved.
		if (TextUtils.isEmpty(getApprovalDate())) {
			TadLog.info("[pa-10]:doDecision.version.new.existingDisapprover");
			TadLog.info("[pa-10]:doDecision.version.new.newbie");

			// previous lastPopupDate info.
			String popupDate = getLastPopupDate();

			// 1-1. first time.
			if (TextUtils.isEmpty(popupDate)) {
				setLastPopupDate(null);
				popupRequered = true;
			}
			// 1-2. not first time and the date is still ahead.
			else if (isDateInFuture(Long.parseLong(popupDate))) {
				setDecisionApplied(true);
				setState(TermsQueryMode.None);
			}
			// 1-3. not first time and the date has passed.
			else {
				// An expired popup date is cleared so the popup is shown again, just as on a first
				// run.
				setLastPopupDate(null);
				popupRequered = true;
			}
		}

		// 2. if user approved.
		else {
			TadLog.info("[pa-10]:doDecision.version.new.existingApprover");
			popupRequered = true;
		}
	}

	private boolean handleCurrentVersion() {

		// A missing popup date means there is no prior refusal to honour, so the caller continues
		// with other checks.
		String popupDate=getLastPopupDate();
		if(TextUtils.isEmpty(popupDate)){
			return false;
		}
		
		// 1. permanent withdrawer.
		long popupDateMillis = Long.parseLong(popupDate);
		// Matches the marker stored by handlePolicyResponse for call-center withdrawals; it is
		// compared before the future-date test, and both branches stop further decisions.
		if (popupDateMillis>=253402272000184L) {
			TadLog.info("[pa-6]:doDecision.version.cur.permanentWithdrawer");
			setState(TermsQueryMode.NoneNoWriting);
			stopped = true;
			
			return true;
		} 
		
		// 2. lack of until termination date or not
		else if ( isDateInFuture(popupDateMillis) ==true)
		{
			// do nothing.
			TadLog.info("[pa-5](diff[]>0):doDecision.version.cur.Disapprover");
			setState(TermsQueryMode.NoneNoWriting);
			stopped = true;
			
			return true;
		}
		else{
			// reset until termination date.
			TadLog.info("[pa-8](diff[]<0):doDecision.version.cur.Disapprover");
			// The refusal has expired: ask again and forget the old date.
			popupRequered = true;
			setLastPopupDate(null);
			return false;
		}
	}

	private boolean tryFetchLatestPolicy() {
		// case of no known policy version.
		if (PrivacyPolicyController.isNullOrZero(policyInfo.getVersion()) == true) {
			// initial execution point.
			setState(TermsQueryMode.InitialiPolicy);
			policyInfo.setPolicyUrl("0");
			// The server base can be overridden with the tad.server system property.
			policyInfo.setPolicyUrl(System.getProperty("tad.server", "http://203.0.113.10:80")+ "/" + "getLatestPolicyInfo.do");
			popupRequered = true;

			return true;
		} else {
			return false;
		}
	}

	public void handlePolicyResponse(BaseResponse response) {

		// pull value for reference.
		ResultCode result = response == null ? ResultCode.NoRecentVersion : response.getResult();
		switch (result) {

		// fully fail response or fetching impossible.
		case NoRecentVersion: {
			if (response == null) {
				TadLog.info("[pa-16]:doDecision.connection exception");
			}

			// do decision.
			checkApprovalState();
		}
		break;

		// policy-version is newest.
		case RecentVersion: {
			applyPolicyInfo(response);
		}
		break;

		// user deselected our service through call-center.
		case WithdrawerThroughCSCenter: {
			TadLog.info("[pa-51]:permanentWithdrawer");
			setApprovalDate(null);
			// Stores the permanent-withdrawal marker that handleCurrentVersion later recognises.
			setLastPopupDate("253402272000184");
			setDecisionApplied(true);
			setState(TermsQueryMode.None);
		}
		break;

		// unexpected errors.
		default: {
			TadLog.info("[pa-100]doDecision exception");
			// Any other result code stops the process without writing.
			setState(TermsQueryMode.NoneNoWriting);
			stopped = true;
		} break;
		}
	}

	public void checkApprovalState() {
		if (TextUtils.isEmpty(getApprovalDate()) == false) {
			TadLog.info("[pa-4]:doDecision.version.cur.existingApprover");
			setState(TermsQueryMode.InquryToWitdrawTerms);
		} else {
			// Returns early when a stored refusal is permanent or still in force, leaving the
			// state set there.
			if(handleCurrentVersion()){
				return;
			}

			if (TextUtils.isEmpty( getPolicyInfo().getPolicyUrl())==true) {
				// case when not approved + policy url is empty.
				setState(TermsQueryMode.NoneNoWriting);
				stopped = true;
				TadLog.info("[pa-18]:doDecision.getPolicyUrl==null");
			} else {
				// case when not approved and url is not empty.
				popupRequered = true;
				TadLog.info("[pa-8]:doDecision.disapprover.newbie");
				TadLog.info("[pa-8]:doDecision.disapprover.notCheckedAboutTheAfter15");
			}
		}
	}

	

	public boolean runDecision() {

		// The result is false only when handleCurrentVersion finds a refusal still in force; in
		// every other case it is true.
		boolean request= true;
		
		// handle case of current version.
		if(handleCurrentVersion()==true){
			request = false;
		}
		else if(tryFetchLatestPolicy()==false){
			handleUnapproved();
		}
		
		return request;
	}

	public boolean initData(Context context) {
		if (dataLoaded == true) {
			return true;
		}
		dataLoaded = true;

		// load stored policy info.
		Hashtable<String, String> hash = SdkConfig.getInstance().loadPolicyInfo(context);
		boolean hasSDCard = SdkConfig.getInstance().isSdCardAvailable();

		// No stored data and no SD card gives state None and false; no stored data but an SD card
		// gives version "0", so the next decision fetches the latest policy.
		if (null == hash && hasSDCard == false) {
			setState(TermsQueryMode.None);
			TadLog.info("[pa-17]initData:TermsQueryMode.NONE");
			return false;
		} else if (null == hash && hasSDCard == true) {
			TadLog.info("[pa-57]data is null, but sdcard is available");
			policyInfo.setVersion("0");
			return true;
		}
		// 
		// update policyInfo from hashTable.
		// 
		String mVersion = hash.get(PrivacyPolicyKey.PrivacyPolicyVersion.toString());
		if (TextUtils.isEmpty(mVersion)==true) {
			mVersion = "0";
		}
		policyInfo.setVersion(mVersion);
		String mPolicyUrl = hash.get(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString());
		policyInfo.setPolicyUrl(mPolicyUrl);
		setApprovalDate(hash.get(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString()));
		setLastPopupDate(hash.get(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString()));
		
		// show infos.
		TadLog.info("init.policy.version:"+mVersion);
		TadLog.info("init.policy.url:"+mPolicyUrl);
		TadLog.info("init.policy.dataApproval:"+getApprovalDate());
		TadLog.info("init.policy.dateLastPopup:"+getLastPopupDate());
		TadLog.info("init.policy.hash:"+hash);
		return true;
	}
	

	
	public void syncPolicyInfo(Context context) {
		// Runs at most once per instance, even if saving fails.
		if(infoSynced == true) {
			return;
		}
		infoSynced = true;
		Hashtable<String, String> hash = new Hashtable<String, String>();
		//
		// (0) Fill info to configure ...
		//
		if(TextUtils.isEmpty(policyInfo.getVersion()) == false) {
			hash.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), policyInfo.getVersion());
		}
		if(TextUtils.isEmpty(policyInfo.getPolicyUrl()) == false) {
			hash.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), policyInfo.getPolicyUrl());
		}
		TermsQueryMode status = getState(); // For clear syntax.
		// The catch also covers a null state, which fails the switch, and a null approval date in
		// AgreeingOnTerms, since Hashtable rejects null values; in both cases nothing is saved.
		try {
			switch (status) {
			case None: {
				// fill last_popup_date.
				if (TextUtils.isEmpty(getLastPopupDate())) {
					hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
				} else {
					hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), getLastPopupDate());
				}
				// fill approval_data.
				if (TextUtils.isEmpty(getApprovalDate())) {
					hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
				} else {
					hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), getApprovalDate());
				}
				break;
			}
			case AgreeingOnTerms: {
				hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), getApprovalDate());
				hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
				break;
			}
			case InquryToWitdrawTerms: {																							
				// Withdrawal and disagreement both blank the approval date but keep the last-popup
				// date.
				hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
				if (TextUtils.isEmpty(getLastPopupDate())) {
					hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
				} else {
					hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), getLastPopupDate());
				}
				break;
			}
			case DisagreeTerms: {
				hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
				if (TextUtils.isEmpty(getLastPopupDate())) {
					hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
				} else {
					hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), getLastPopupDate());
				}
				break;
			}
			// Other states save only the version and URL.
			default: {
				break;
			}
			}
			
			SdkConfig.getInstance().savePolicyInfo(context, hash);

		} catch (Throwable e) {
			TadLog.error("!E0170:SdkContext.endSynchronized: invalid message about info-response", e);
		}
		TadLog.info("end.policy.hash:"+hash);
	}

	public boolean isDecisionApplied() {
		return decisionApplied;
	}


	public TermsQueryMode getState() {
		return state;
	}

	public String getApprovalDate() {
		return approvalDate;
	}

	public String getLastPopupDate() {
		return lastPopupDate;
	}

	public BaseResponse getPolicyInfo() {
		return policyInfo;
	}
	
	public void setLastPopupDate(String lastPopupDate) {
		this.lastPopupDate = lastPopupDate;
	}

	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}

	public void setDecisionApplied(boolean decisionApplied) {
		// Only false-to-true changes are applied, so once a decision is marked applied it stays
		// applied.
		if(decisionApplied){
			this.decisionApplied = decisionApplied;
		}
	}
}
