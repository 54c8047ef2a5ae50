/*
 * A plain Dialog whose package-private constructor limits construction to this package.
 */
package com.weldano.tad.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog built by TermsDialogBuilder.
 */
public class TermsDialog extends Dialog {

	TermsDialog(Context context) {
		super(context);
	}
}
