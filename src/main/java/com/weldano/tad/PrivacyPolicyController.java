/*
 * Singleton that runs the privacy-terms consent flow over one shared PrivacyPolicyManager, held in
 * the static field state. It loads the stored decision, asks the server about it, records the
 * answer in stored dates and version, and builds the agree/disagree dialog. The calls run in this
 * order: initPrivacyInfo loads stored data and runs the manager's decision, fetchPolicyFromServer
 * or handlePolicyResponse act on the server's answer for the current mode, and showPopup builds
 * the dialog. The manager's stopped flag ends the flow. After a debug or failed initialization, or
 * once handlePolicyResponse has finished, the methods that query, handle or show return at once.
 */
package com.weldano.tad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.weldano.tad.sdk.ImageUtils;
import com.weldano.tad.sdk.Permission;
import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.action.ActionFactory;
import com.weldano.tad.sdk.action.BaseAction;
import com.weldano.tad.sdk.error.TadNetworkException;
import com.weldano.tad.sdk.model.BaseResponse;
import com.weldano.tad.sdk.model.InappInfo;
import com.weldano.tad.sdk.model.PolicyQuery;
import com.weldano.tad.sdk.model.PolicyVersionHolder;
import com.weldano.tad.sdk.model.ProtocolMessage;
import com.weldano.tad.sdk.model.UserInfo;
import com.weldano.tad.sdk.request.NetworkRequest;
import com.weldano.tad.sdk.request.PrivateInfoRequest;
import com.weldano.tad.sdk.view.AdBridgeListener;
import com.weldano.tad.sdk.view.dialog.DialogType;
import com.weldano.tad.sdk.view.dialog.TermsDialog;
import com.weldano.tad.sdk.view.dialog.TermsDialogBuilder;

/**
 * Answers getApprovalTime, getPolicyVersion and getTermsMode from the shared manager. Because of
 * this, fetchPolicyFromServer can pass itself to PolicyQuery.loadParams.
 */
public class PrivacyPolicyController implements InappInfo, PolicyVersionHolder {

	/**
	 * Private, so instance is the only controller.
	 */
	private PrivacyPolicyController() {
	}

	/**
	 * Package-visible and static, so other classes in this package read and change the same flags
	 * (stopped, decided, popupRequered) that this class checks.
	 */
	static final PrivacyPolicyManager state = new PrivacyPolicyManager();
	private static final PrivacyPolicyController instance = new PrivacyPolicyController();

	public final static PrivacyPolicyController getInstance() {
		return instance;
	}

	/**
	 * True for null, "" and "0"; any other text, even "00" or " ", gives false.
	 */
	public static boolean isNullOrZero(String value) {
		if (!TextUtils.isEmpty(value) && !"0".equals(value))
			return false;
		else
			return true;
	}

	/**
	 * 약관 동의 다이얼로그를 생성합니다.
	 */
	private void buildTermsDialog(Context context,
			final AdBridgeListener adListener) {
		// Builds a gray horizontal row of two vertical columns: agree and cancel on the left, the
		// detail button and hide checkbox on the right.
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setBackgroundColor(Color.GRAY);

		LinearLayout actionLayout1 = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both columns get weight 0.5, so they split the row's width equally.
		layoutParams1.weight = 0.5f;
		actionLayout1.setOrientation(LinearLayout.VERTICAL);

		Button agreeButton = new Button(context);
		agreeButton.setText("동의합니다");
		actionLayout1.addView(agreeButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button cancelButton = new Button(context);
		cancelButton.setText("동의하지 않습니다");
		actionLayout1.addView(cancelButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout actionLayout2 = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.weight = 0.5f;
		actionLayout2.setOrientation(LinearLayout.VERTICAL);

		Button detailButton = new Button(context);
		detailButton.setText("상세내용 보기");
		// The detail button opens the manager's policy URL through an action built from a popup
		// WebBanner.
		BaseResponse policyInfo = state.getPolicyInfo();
		WebBanner policy = new WebBanner();
		policy.setPopup(true);
		policy.setUrl(policyInfo.getPolicyUrl());
		BaseAction viewAction = ActionFactory.getInstance().createActionFromSpec(context, policy);
		detailButton.setOnClickListener(new ButtonClickListener(this, viewAction));
		actionLayout2.addView(detailButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		CheckBox hideCheckBox = new CheckBox(context);
		hideCheckBox.setText("15일동안 이 창 안보이기");
		hideCheckBox.setTextSize(13);
		actionLayout2.addView(hideCheckBox, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		buttonLayout.setPadding(10, 10, 10, 5);
		buttonLayout.addView(actionLayout1, layoutParams1);
		buttonLayout.addView(actionLayout2, layoutParams2);

		// alert dialog 생성
		TermsDialogBuilder builder = new TermsDialogBuilder(
				context).setTitle("T ad 개인맞춤 광고서비스 이용동의").setMessage("T ad는 고객님의 성향에 맞는 맞춤형 광고 서비스를 제공하고 있습니다. " + "서비스 이용에 동의하지 않으실 경우, 일반 광고가 노출되며, "
				+ "동의 여부에 따른 App 사용 및 기능에는 아무 영향을 미치지 않습니다.").setContentView(buttonLayout).setDialogType(DialogType.TermsAggreement);

		builder.setPositiveButton(agreeButton, new AgreeClickListener(this, adListener));
		// The disagree listener is handed the hide checkbox as well as the bridge listener.
		builder.setNegativeButton(cancelButton, new DisagreeClickListener(this, hideCheckBox,
				adListener));

		// The checkbox listener is given the cancel button.
		hideCheckBox.setOnCheckedChangeListener(new TermsCheckListener(this,
				cancelButton));
		// Stored so showPopup's null check can refuse a second build; dismissTermsDialog clears
		// it.
		this.termsDialog = builder.create();
	}

	public void handlePolicyResponse(Context context, ProtocolMessage response) {
		boolean isFileWritingNeed = false;

		// Every pass that reaches the end sets stopped, so a response is handled at most once per
		// run.
		if (state.stopped) {
			return;
		}
		TermsQueryMode mode = state.getState();
		if (mode == null) {
			return;
		}
		TadLog.info("end.private-info:" + mode);
		boolean resetToNone = false;
		String rc = response.getIsPrivate();

		// Null becomes "" so that rc.contains below cannot fail.
		if (rc == null)
			rc = "";

		// NoneNoWriting and InitialiPolicy have no case, so nothing is written for them, yet
		// stopped is still set at the end.
		switch (mode) {
		// The server code is ignored here. A write happens when a decision was applied or a last
		// popup date is stored.
		case None:
			if (state.isDecisionApplied()) {
				isFileWritingNeed = true;
				TadLog.info("[pa-52]None:");
			}
			if (!TextUtils.isEmpty(state.getLastPopupDate())) {
				isFileWritingNeed = true;
				resetToNone = false;
				TadLog.info("[pa-2]:DisagreeTerms:PolicyResponseCode.None");
			}
			break;

		case AgreeingOnTerms:
			// A code containing a dot is stored as the policy version, e.g. "1.2"; a plain code
			// such as "S" goes to the branches below.
			if (rc.contains(".")) {
				resetToNone = false;
				isFileWritingNeed = true;
				state.getPolicyInfo().setVersion(rc);
				TadLog.info("[pa-13]:AgreeingOnTerms:PolicyResponseCode.S");
			} else if (state.isDecisionApplied()) {
				isFileWritingNeed = true;
				resetToNone = false;
				state.setApprovalDate(null);
				state.setLastPopupDate(null);
				TadLog.info("[pa-14]:AgreeingOnTerms:PolicyResponseCode."
						+ rc);
			} else {
				resetToNone = true;
				TadLog.info("[pa-14]:AgreeingOnTerms:" + rc);
			}
			break;

		case DisagreeTerms:
			// "S" clears the approval date and saves; any other code changes nothing.
			if ("S".equals(rc)) {
				resetToNone = false;
				isFileWritingNeed = true;
				state.setApprovalDate(null);
				TadLog.info("[pa-1]:DisagreeTerms:PolicyResponseCode." + rc);
			} else {
				resetToNone = false;
				TadLog.info("[pa-15]:DisagreeTerms:" + rc);
			}
			break;

		case InquryToWitdrawTerms:
			// "N" clears both dates, saves and returns the mode to None.
			if ("N".equals(rc)) {
				isFileWritingNeed = true;
				resetToNone = true;
				state.setApprovalDate(null);
				state.setLastPopupDate(null);
				TadLog.info("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");

			} else if ("V".equals(rc)) {
				// "V" clears the approval date, stores the fixed last popup date below and returns
				// to None.
				isFileWritingNeed = true;
				resetToNone = true;
				state.setApprovalDate(null);
				// 9999-12-31 in epoch milliseconds
				state.setLastPopupDate("253402272000184");
				TadLog.info("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
			} else {
				resetToNone = false;
				TadLog.info("[pa-12]:InquryToWitdrawTerms:" + rc);
			}
			break;
		}

		TadLog.info("isFileWritingNeed:" + isFileWritingNeed);
		// The mode is reset only inside this branch, so resetToNone without a write leaves the
		// mode unchanged.
		if (isFileWritingNeed) {
			state.syncPolicyInfo(context);
			if (resetToNone) {
				state.setState(TermsQueryMode.None);
			}
		}
		state.stopped = true;
	}

	public void fetchPolicyFromServer(Context context,
			UserInfo userInfo) {
		TermsQueryMode termcode;

		// A stopped flow makes no request.
		if (state.stopped) {
			return;
		}
		termcode = state.getState();
		// With no mode known, a withdrawal inquiry is sent.
		if (termcode == null) {
			termcode = TermsQueryMode.InquryToWitdrawTerms;
		}
		switch (termcode) {
		// Only these three modes contact the server; the default branch only logs.
		case AgreeingOnTerms:
		case DisagreeTerms:
		case InquryToWitdrawTerms:
			TadLog.info("[pa-23]connect");
			try {
				// Check the network is accessible or not
				if (!NetworkRequest.getNetworkState(context).equals(
						NetworkInfo.State.CONNECTED)) {
					// Goes straight to the outer catch, which reports a null response to the
					// manager.
					throw new TadNetworkException("!E0163:" + "all netowrk connects are closed");
				}
				// create private info request
				PolicyQuery query = new PolicyQuery();
				// The query is filled from this controller and userInfo, which refreshPolicy
				// passes as null.
				query.loadParams(this, userInfo);

				PrivateInfoRequest req = new PrivateInfoRequest();
				try {
					// Sets up the request against TadConfig.serverUrl, connects with false and
					// takes the parsed BaseResponse. Any failure in the chain lands in the catch
					// below.
					BaseResponse resp = req.setup(context,
							TadConfig.serverUrl, query)
							.connect(false)
							.parseResponse().getParsed();

					req.halt();
					// Set to null so the catch does not halt the request again if the call below
					// throws.
					req = null;

					// This is the manager's one-argument handlePolicyResponse, not the
					// two-argument method of this class.
					state.handlePolicyResponse(resp);
				} catch (Throwable t) {
					TadLog.error("!E0162: "
							+ "connection(private)"
							+ ": failed to get the server message for Authorization",
							t);

					if (req != null) {
						req.halt();
					}
					// The rethrow reaches the outer catch, so the manager then gets null. A
					// failure inside the call above therefore leads to a second call with null.
					throw new TadNetworkException("!E0169: private-info "
							+ "all netowrk connects are closed");
				}
			} catch (TadNetworkException e2) {
				state.handlePolicyResponse(null);
				TadLog.error("!E0166: private info properties settled from disk", e2);
			}
			break;

		default:
			TadLog.info("[pa-60]not connect");
			break;
		}

	}

	public void setShowInit(boolean isShowInit) 
	{
		// Passing true makes showPopup return false at once; passing false lets it build a dialog
		// again.
		state.decided = isShowInit;
	}

	public boolean hasRequiredPermissions(Context context) {
		if (context == null)
			return false;
		// Checks run on the application context: INTERNET first, then ACCESS_NETWORK_STATE. The
		// first one missing returns false.
		final Context ctx = context.getApplicationContext();
		final PackageManager mng = ctx.getPackageManager();
		final String packageName = ctx.getPackageName();

		if (!ImageUtils.hasPermission(packageName,
				Permission.INTERNET.getPermissionName(), mng)) {
			TadLog.debug("!E0199: "
					+ "Permission Error: add the permission "
					+ "android.permission.INTERNET");
			return false;
		}
		if (!ImageUtils.hasPermission(packageName,
				Permission.ACCESS_NETWORK_STATE.getPermissionName(), mng)) {
			TadLog.debug("!E0199: "
					+ "Permission Error: add the permission "
					+ "android.permission.ACCESS_NETWORK_STATE");
			return false;
		}
		return true;
	}

	/**
	 * 동의 창이 사용자에게 활성화되어지는 함수
	 */
	public boolean showPopup(Context context,
			final AdBridgeListener adListener) {
		// Never changed, so a call that passes the checks returns true.
		boolean result = true;

		// Even when no dialog is needed, the listener hears onTermsHandled so its caller can go
		// on; adListener must not be null.
		if (state.stopped || state.decided || (!state.popupRequered)) {
			TadLog.info("isInit:" + state.stopped);
			TadLog.info("isShowInit:" + state.decided);
			TadLog.info("isPopupShowed:" + state.popupRequered);
			adListener.onTermsHandled();
			return false;
		} else {
			// Set before building, so any later call takes the early return. It stays set even if
			// the exception below is thrown.
			state.decided = true;
		}

		if (this.termsDialog != null) {
			throw new IllegalStateException(
					"dialog is not null. " + "it already has open dialog");
		}
		TadLog.info("[pa-27]" + "SdkContext.show");
		buildTermsDialog(context, adListener);
		TadLog.info("[pa-34]" + "show");

		return result;
	}

	@Override
	public long getApprovalTime() {
		String approvalDate = state.getApprovalDate();

		// No stored date gives 0. Otherwise the text is parsed as a decimal long, e.g. "1500"
		// gives 1500, and non-numeric text throws NumberFormatException.
		if (TextUtils.isEmpty(approvalDate)) {
			return 0L;
		}

		return Long.parseLong(approvalDate);
	}

	/**
	 * Returns true only when initData succeeds and runDecision returns true.
	 */
	public boolean initPrivacyInfo(Context context) {
		boolean result = false;

		TadLog.info("@init.PrivateInfo.try");
		if (state.stopped)
			return false;

		// Debug mode fixes the mode to NoneNoWriting and stops the flow, so no query or response
		// handling follows.
		if (TadConfig.debugEnabled) {
			state.setState(TermsQueryMode.NoneNoWriting);
			state.stopped = true;
			TadLog.info("[pa-21]" + ".contents developer");

		} else {
			TadLog.info("@init.PrivateInfo.start");
			// A failed load ends the same way as debug mode.
			if (!state.initData(context)) {
				TadLog.info("fail: SdkContext.ctxStatic.initData");
				state.setState(TermsQueryMode.NoneNoWriting);
				state.stopped = true;
				TadLog.info("[pa-20]" + ".contents developer");

			} else if (state.runDecision()) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public String getPolicyVersion() {
		return state.getPolicyInfo().getVersion();
	}

	public void refreshPolicy(Context context) {
		fetchPolicyFromServer(context, null);
	}

	@Override
	public TermsQueryMode getTermsMode() {
		return state.getState();
	}

	public boolean isStopped() {
		return state.stopped;
	}

	/**
	 * Returns whether a dialog was open; clearing the field lets showPopup's null check pass
	 * again.
	 */
	public boolean dismissTermsDialog() {
		boolean result = false;

		if (termsDialog != null) {
			termsDialog.dismiss();
			termsDialog = null;
			result = true;
		}

		return result;
	}

	TermsDialog termsDialog;

}
